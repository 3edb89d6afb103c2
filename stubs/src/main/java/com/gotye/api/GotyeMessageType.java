// Stand-in for the Gotye IM SDK (not served by any registry): message kinds (relay kinds text, data).
package com.gotye.api;

public enum GotyeMessageType {
	GotyeMessageTypeText, GotyeMessageTypeUserData
}
