/*
 * Builds the list of chats for the master profile and its SMS-capable accounts, optionally
 * narrowed by a search query, and marks the incoming messages of given chats as read. filterChats
 * resolves account ids on a worker thread and posts them together with the query. That pair drives
 * chatsLiveData, which loads the chats for those ids, waits until every chat's filter result has
 * arrived, keeps the chats that filterEmptyMessages accepts, maps them and sorts them with
 * ChatItemComparator. setChatIncomingMessagesAsRead sends RCS receipts for unread incoming
 * messages, cancels each chat's notifications and then updates read state in the repository
 * according to the chat's conversation data.
 */
package ru.telvolin.connect.helpers.chats;

import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ru.tormevex.utils.livedata.LiveDataWrappers;
import ru.tormevex.utils.text.UtilText;
import ru.zenbeno.lib_utils.logs.UtilsLog;
import ru.telvolin.connect.auth.Data.AuthProfile;
import ru.telvolin.connect.database.GroupChatEntryTypeEnum;
import ru.telvolin.connect.database.MessageDispatchTypeEnum;
import ru.telvolin.connect.database.MessageTypeEnum;
import ru.telvolin.connect.database.RcsDeliveryStatusEnum;
import ru.telvolin.connect.database.entity.Chat;
import ru.telvolin.connect.database.entity.ChatInfo;
import ru.telvolin.connect.database.entity.Message;
import ru.telvolin.connect.database.entity.User;
import ru.telvolin.connect.database.model.ChatWithUnreadMessageCount;
import ru.telvolin.connect.helpers.HelperSmsNotifications;
import ru.telvolin.connect.helpers.chats.models.chat.ChatModel;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.logic.controllers.ControllerMessenger;
import ru.telvolin.connect.utils.AuthProfileUtilKt;
import ru.telvolin.connect.utils.CollectionsUtilKt;

public final class ChatsNotificationViewModel extends BaseChatsViewModel {

    private static final String TAG = "ChatsNotificationViewModel";

    /**
     * distinctUntilChanged stops an equal (ids, query) pair from restarting the whole load.
     */
    private final MutableLiveData<android.util.Pair<List<Long>, String>> mSearchQueryLiveData = LiveDataWrappers.distinctUntilChanged(new MutableLiveData<>());
    /**
     * switchMap drops the previous load when a new pair arrives, so only results for the latest
     * query are published.
     */
    public final LiveData<List<ChatModel>> chatsLiveData = LiveDataWrappers.distinctUntilChanged(Transformations.switchMap(mSearchQueryLiveData, pair -> loadChats(pair)));

    private LiveData<List<ChatModel>> loadChats(android.util.Pair<List<Long>, String> searchQueryPair) {
        List<Long> accountIdsList = searchQueryPair.first;
        String searchQuery = searchQueryPair.second;
        LiveData<List<ChatWithUnreadMessageCount>> allChatsLiveData = getRepository().getChats(accountIdsList);
        // Each new chat list from the repository rebuilds the mediator and its per-chat sources
        // from scratch, so no sources carry over from an older list.
        LiveData<List<ChatModel>> chatsMappedSwitched = Transformations.switchMap(allChatsLiveData, allChatsList -> {
            MediatorLiveData<List<android.util.Pair<ChatWithUnreadMessageCount, List<Message>>>> mediator = new MediatorLiveData<>();
            // The iteration order of this HashMap is unspecified; the sort applied at the end sets
            // the order.
            Map<ChatWithUnreadMessageCount, List<Message>> chatsWithLoadedFilterResultMap = new HashMap<>();
            for (ChatWithUnreadMessageCount chat : allChatsList) {
                long chatId = chat.getChat().getChatId();
                LiveData<List<Message>> loadedFilterResult = loadFilterResultOrDefault(chatId, searchQuery);
                mediator.addSource(loadedFilterResult, filterResult -> {
                    chatsWithLoadedFilterResultMap.put(chat, filterResult);
                    // Results are published only once every chat has reported. With 3 chats, for
                    // example, the first two callbacks just fill the map and the third builds the
                    // list. Any later update from a source rebuilds the list from the latest
                    // values. With an empty chat list no source is added, so the mediator emits
                    // nothing.
                    if (allChatsList.size() == chatsWithLoadedFilterResultMap.size()) {
                        List<android.util.Pair<ChatWithUnreadMessageCount, List<Message>>> resultList = new LinkedList<>();
                        for (Map.Entry<ChatWithUnreadMessageCount, List<Message>> entry : chatsWithLoadedFilterResultMap.entrySet()) {
                            ChatWithUnreadMessageCount currentChat = entry.getKey();
                            List<Message> currentFilterResult = entry.getValue();
                            // filterEmptyMessages decides, from the chat's filter result, whether
                            // the chat stays in the list.
                            boolean addCurrentChat = filterEmptyMessages(currentFilterResult);
                            if (addCurrentChat) {
                                resultList.add(android.util.Pair.create(currentChat, currentFilterResult));
                            }
                        }
                        mediator.setValue(resultList);
                    }
                });
            }
            return Transformations.map(mediator, listWithFilterResultList -> {
                // A blank query uses the plain mapping. Any other query is also passed to
                // helperFilterMap.
                if (UtilText.isBlank(searchQuery)) {
                    return helperSimpleMap(listWithFilterResultList);
                } else {
                    return helperFilterMap(searchQuery, listWithFilterResultList);
                }
            });
        });
        // The sort wraps the switched result, so each emission from any of the nested sources
        // reaches observers already ordered by ChatItemComparator.
        return LiveDataWrappers.sort(chatsMappedSwitched, new ChatItemComparator(), true);
    }

    public void filterChats(String searchQuery) {
        runOnWorkerThread(() -> {
            AuthProfile masterProfile = ControllerAuth.INSTANCE.getMasterProfile();
            List<AuthProfile> accountsList = AuthProfileUtilKt.getAccountsWithSmsSupport(masterProfile);
            // The master profile is appended after its SMS-capable accounts, so it is always among
            // the searched accounts. The returned list must be mutable for this add to work.
            accountsList.add(masterProfile);

            // The repository lookups run here on the worker thread. postValue is used because
            // LiveData allows setValue only on the main thread.
            List<Long> accountIdsList = CollectionsUtilKt.mapAccount(accountsList, account -> getRepository().getUserId(account.getMsisdn()));
            mSearchQueryLiveData.postValue(android.util.Pair.create(accountIdsList, searchQuery));
        });
    }

    public void setChatIncomingMessagesAsRead(List<Long> chatIds) {
        runOnWorkerThread(() -> {
            for (long chatId : chatIds) {
                String userMsisdn = getRepository().getChatMsisdn(chatId);
                Chat chat = getRepository().getChat(chatId);
                // Each id must refer to a stored chat, because the owner id is read from it
                // without a null check.
                User user = getRepository().getUserById(chat.getOwnerUserId());
                String myInstanceId = null;
                if(user !=null) {
                    // The instance id comes from the chat owner's msisdn, so receipts are sent as
                    // the account that owns the chat.
                    myInstanceId = AuthProfileUtilKt.getOurInstanceId(user.getMsisdn());
                }
                ChatInfo chatInfo = getRepository().getChatInfo(chatId);
                String conversation_id = null;
                // conversation_id stays null unless the chat info has a non-empty one. A non-empty
                // id also selects the conversation branch further down.
                if(chatInfo != null && !chatInfo.getConversation_id().isEmpty()) {
                    conversation_id = chatInfo.getConversation_id();
                }
                List<Message> unreadMessages = getRepository().getChatIncomingUnreadMessages(chatId);
                UtilsLog.d("ChatNotificationViewModel", "Outgoing RCS Incoming unreadMessages message for  " + chatId + " is " + unreadMessages.size() );
                if(user != null && unreadMessages!=null && !unreadMessages.isEmpty()) {
                    for (Message message : unreadMessages) {
                        // Receipts are sent only for RCS messages, and NOTIFY_BECAME_RCS_CAPABLE
                        // entries are skipped.
                        if (message.getDispatchType().equals(MessageDispatchTypeEnum.RCS) && message.getType() != MessageTypeEnum.NOTIFY_BECAME_RCS_CAPABLE) {
                            // A message already DELIVERED needs only DISPLAYED. A message in any
                            // other state except DISPLAYED gets DELIVERED and then DISPLAYED, so
                            // both steps go out in order. A message already DISPLAYED gets
                            // nothing.
                            if (message.getDeliveryStatus().equals(RcsDeliveryStatusEnum.DELIVERED)) {
                                ControllerMessenger.get().sendRCSMessageStatus(ControllerAuth.INSTANCE.getInstance(myInstanceId), user.getMsisdn(), userMsisdn, message.getUid(), Long.valueOf(chatId), conversation_id, RcsDeliveryStatusEnum.DISPLAYED);
                            } else if (!message.getDeliveryStatus().equals(RcsDeliveryStatusEnum.DISPLAYED)) {
                                ControllerMessenger.get().sendRCSMessageStatus(ControllerAuth.INSTANCE.getInstance(myInstanceId), user.getMsisdn(), userMsisdn, message.getUid(), Long.valueOf(chatId), conversation_id, RcsDeliveryStatusEnum.DELIVERED);
                                ControllerMessenger.get().sendRCSMessageStatus(ControllerAuth.INSTANCE.getInstance(myInstanceId), user.getMsisdn(), userMsisdn, message.getUid(), Long.valueOf(chatId), conversation_id, RcsDeliveryStatusEnum.DISPLAYED);
                            }
                        }
                    }
                }
                // Notifications are cancelled for every chat in the list, even one with no unread
                // messages or no owner user.
                HelperSmsNotifications.INSTANCE.cancelChatNotifications(chatId);
                // Standalone chats and group chats joined as member are marked read entirely
                if(chatInfo == null || chatInfo.getConversation_id().isEmpty()) {
                    UtilsLog.d(TAG, " RCS message ChatsNotificationViewModel setChatIncomingMessagesAsRead for chat " + chatId);
                    getRepository().setChatIncomingMessagesAsRead(chatId);
                } else if (chatInfo != null && !chatInfo.getConversation_id().isEmpty()){
                    if(chatInfo.getEntry_type() == GroupChatEntryTypeEnum.MEMBER) {
                        UtilsLog.d(TAG, " RCS message  ChatsNotificationViewModel setChatIncomingMessagesAsRead(chatInfo) for chat " + chatId);
                        getRepository().setChatIncomingMessagesAsRead(chatId);
                    } else {
                        // For other conversation entries, only NOTIFY_BECAME_RCS_CAPABLE messages
                        // are marked read here, and other unread messages keep their state.
                        for (Message message : unreadMessages) {
                            if (message.getType() == MessageTypeEnum.NOTIFY_BECAME_RCS_CAPABLE) {
                                getRepository().setIncomingMessageAsRead(message.getUid(), chatId) ;
                                UtilsLog.d(TAG, " RCS message ChatsNotificationViewModel " + message.getUid() + " set status read by fiend NOTIFY_BECAME_RCS_CAPABLE for chat " + chatId);
                            }
                        }
                    }
                }
            }
        });
    }
}
