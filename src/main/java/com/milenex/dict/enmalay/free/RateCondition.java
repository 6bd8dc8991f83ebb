package com.milenex.dict.enmalay.free;

import android.content.Context;

import codec.TextDownloader;

// The rate prompt is only due while a network is connected
public class RateCondition {
	public boolean isSatisfied(Context context) {
		// Any connected network will do, mobile or wifi.
		return new TextDownloader().networkType(context) != null;
	}
}
