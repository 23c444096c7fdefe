/*
 * Sends a text message and reports whether it went out, and can end the link.
 */
package com.weltenex.realmouse.client.ConnectManager;

public interface IWriter
{
  boolean write(String message);
  void cancel();
}
