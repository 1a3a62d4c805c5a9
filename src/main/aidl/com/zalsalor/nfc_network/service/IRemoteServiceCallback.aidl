package com.zalsalor.nfc_network.service;

interface IRemoteServiceCallback {
	void MessageCallback(String message);
}
