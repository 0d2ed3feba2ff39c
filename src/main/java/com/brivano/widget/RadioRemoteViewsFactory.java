/*
 * Adapts the shared stack widget view factory to this app by supplying a radio parameter store and
 * the fallback logo.
 */
package com.brivano.widget;

import android.content.Context;
import android.content.Intent;

import com.brivano.utils.MyBdd;
import com.brivano.utils.MyBddParam;
import com.brivano.vietnam.R;
import com.radios.radiolib.utils.MyBddParamRadio;
import com.radios.radiolib.widget.StackRemoteViewsFactoryAbstract;

class RadioRemoteViewsFactory extends StackRemoteViewsFactoryAbstract
{
	public RadioRemoteViewsFactory(Context context, Intent intent)
	{
		super(context, intent);
	}

	@Override
	public MyBddParamRadio getMyBddParam()
	{
		// Each call builds a new database helper and parameter wrapper from the link that the
		// helper returns.
		return new MyBddParam(new MyBdd(mContext).getLink());
	}

	@Override
	public int getDefaultLogoRadioMipmap()
	{
		return R.mipmap.defaut_bleu;
	}
}
