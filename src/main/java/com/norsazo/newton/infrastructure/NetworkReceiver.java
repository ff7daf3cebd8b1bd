/*
 * Listens for connectivity broadcasts and republishes each one on an Otto bus as a
 * NetworkStatusEvent carrying the active network info. register must be called to receive the
 * broadcasts and to register as a producer. After that, each new bus subscriber is at once given
 * an event built from the last status seen. Before any broadcast that status is null, which reads
 * as disconnected.
 */
package com.norsazo.newton.infrastructure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.squareup.otto.Bus;
import com.squareup.otto.Produce;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class NetworkReceiver extends BroadcastReceiver {
	private final Bus bus;

	public static class NetworkStatusEvent{
		public final NetworkInfo networkInfo;

		public NetworkStatusEvent(NetworkInfo networkInfo) {
			this.networkInfo = networkInfo;
		}
		
		public boolean isConnected(){
			// A null NetworkInfo, meaning no active network, counts as disconnected.
			return networkInfo != null && networkInfo.isConnected();
		}
	}
	
	@Inject
	public NetworkReceiver(Bus bus) {
		this.bus = bus;
	}
	
	private NetworkInfo currentStatus;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager conn =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active; that null is kept and
		// posted as is.
		currentStatus = conn.getActiveNetworkInfo();
		bus.post(new NetworkStatusEvent(currentStatus));
	}
	
	@Produce 
	public NetworkStatusEvent produceCurrentStatus(){
		return new NetworkStatusEvent(currentStatus);
	}
	
	public void register(Context context) {
		bus.register(this);
		context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
	
	
	

}
