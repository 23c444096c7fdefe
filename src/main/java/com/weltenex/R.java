package com.weltenex;

public final class R {
    private R() {
	}
}
