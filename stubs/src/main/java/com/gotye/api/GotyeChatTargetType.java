// Stand-in for the Gotye IM SDK (not served by any registry): kinds of chat targets.
package com.gotye.api;

public enum GotyeChatTargetType {
	GotyeChatTargetTypeUser, GotyeChatTargetTypeRoom, GotyeChatTargetTypeGroup
}
