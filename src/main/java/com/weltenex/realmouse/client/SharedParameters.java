/*
 * Intent extra keys shared by the activities that pass the mouse type, server address and trial
 * mode.
 */
package com.weltenex.realmouse.client;

public class SharedParameters
{
	public static final String MOUSE_TYPE = "MOUSE_TYPE";
	public static final String SERVER_ADDRESS = "SERVER_ADDRESS";
	public static final String TRIAL_MODE = "TRIAL_MODE";
}
