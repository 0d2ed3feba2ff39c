/*
 * Binds the shared stack widget provider to this app by returning the service, provider and main
 * activity classes it uses.
 */
package com.brivano.widget;

import com.brivano.vietnam.MainActivity;
import com.radios.radiolib.widget.StackWidgetProviderAbstract;

public class StackWidgetProvider extends StackWidgetProviderAbstract
{
	@Override
	public Class<?> getStackWidgetService()
	{
		return StackWidgetService.class;
	}

	@Override
	public Class<?> getStackWidgetProvider()
	{
		return StackWidgetProvider.class;
	}

	@Override
	public Class<?> getMainActivityClass()
	{
		return MainActivity.class;
	}
}
