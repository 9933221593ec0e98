/*
 * Callback through which MessageBox reports the positive button's response id.
 */
package com.ea.ironmonkey;

public interface MessageBoxCallback
{
	public void handleMessage(int i_Message);
};
