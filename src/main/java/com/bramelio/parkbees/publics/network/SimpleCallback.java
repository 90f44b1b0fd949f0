package com.bramelio.parkbees.publics.network;

import android.content.Context;

import com.synedex.network.callback.BaseCallback;
import com.synedex.network.host.base.CallbackHost;
import com.synedex.network.http.exception.ApiException;

public abstract class SimpleCallback<T> extends BaseCallback<T> {
	
	public SimpleCallback(Context context, CallbackHost param) {
		super(context, param);
	}

	@Override
	protected void onStart(ApiException ee) {
		
	}

	@Override
	protected void onFinish(ApiException ee) {
		
	}

}
