/*
 * Lets subclasses of BaseSubscriber skip the start and finish hooks: both overrides are empty, so
 * subclasses implement only what BaseSubscriber still leaves abstract.
 */
package com.bramelio.parkbees.publics.network;

import android.content.Context;

import com.synedex.core.subscriber.BaseSubscriber;
import com.synedex.core.listener.ErrorListener;
import com.synedex.core.error.ApiException;

public abstract class SimpleCallback<T> extends BaseSubscriber<T> {
	
	public SimpleCallback(Context context, ErrorListener param) {
		super(context, param);
	}

	@Override
	protected void onStart(ApiException ee) {
		
	}

	@Override
	protected void onFinish(ApiException ee) {
		
	}

}
