/*
 * Registers a push messaging server bean whose pushMessage accepts a device message and returns
 * without sending or recording anything.
 */
package com.avast.bc.onprem.push;

import com.avast.bc.appservice.push.messaging.DeviceMessage;
import com.avast.bc.appservice.push.messaging.PushMessagingException;
import com.avast.bc.appservice.push.messaging.PushMessagingServer;

import javax.inject.Named;

@Named
public class OnPremisePushMessaging implements PushMessagingServer {

  @Override
  public void pushMessage(DeviceMessage deviceMessage) throws PushMessagingException {
  }
}
