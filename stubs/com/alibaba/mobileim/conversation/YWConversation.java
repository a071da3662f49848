// Stand-in for the Alibaba IM SDK's conversation, as handed to chat page customisations.
package com.alibaba.mobileim.conversation;

public interface YWConversation {
}
