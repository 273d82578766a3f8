/*
 * Supplies the chat list screen with LiveData streams: a chat list rebuilt whenever the signed-in
 * user's id or the search text changes, unread totals for accounts that support SMS, and the
 * overall unread count. filterChats resolves the user id on a worker thread and posts it, together
 * with the query, into mSearchQueryLiveData. The constructor switches chatsLiveData onto loadChats
 * for each new pair, so the previous query stops feeding the list. Chat creation and deletion also
 * run on the worker thread, and creation hands the chat id to its callback on the UI thread.
 */
package ru.telvolin.connect.helpers.chats;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import ru.tormevex.utils.livedata.LiveDataWrappers;
import ru.tormevex.utils.task.ITaskResult;
import ru.tormevex.utils.text.UtilText;
import ru.telvolin.connect.application.App;
import ru.telvolin.connect.auth.Data.AuthProfile;
import ru.telvolin.connect.database.entity.Chat;
import ru.telvolin.connect.database.model.ChatWithUnreadMessageCount;
import ru.telvolin.connect.helpers.HelperMediaContent;
import ru.telvolin.connect.helpers.chats.models.chat.ChatModel;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.screens.settings_memory.SettingsMemoryController;
import ru.telvolin.connect.screens.sms_chat.virtual_accounts.VirtualAccWithUnreadMessageCount;
import ru.telvolin.connect.utils.AuthProfileUtilKt;
import ru.telvolin.connect.utils.ChatInfoUtilKt;

public final class ChatsViewModel extends BaseChatsViewModel {

    /**
     * Latest (user id, search text) pair; it is wrapped so that posting an identical pair twice
     * does not reload the chat list.
     */
    private final MutableLiveData<Pair<Long /* userId */, String /* search query */>> mSearchQueryLiveData;
    public final LiveData<List<ChatModel>> chatsLiveData;
    /**
     * Shared by every getVirtualAccountsChats call; sources are attached to it only from the main
     * thread.
     */
    private final MediatorLiveData<List<VirtualAccWithUnreadMessageCount>> mVirtualAccountsLiveData;

    /**
     * Input for getTotalUnreadMessageCount; holds the user id resolved for the signed-in number.
     */
    private final MutableLiveData<Long> authUserIdMld;

    /**
     * Builds the list for one user and query. Each time the repository's chat list changes, a
     * fresh mediator waits until every chat has reported its filter result, then emits the kept
     * pairs, which are mapped to ChatModel and sorted with ChatItemComparator.
     */
    private LiveData<List<ChatModel>> loadChats(@NonNull Pair<Long, String> args) {
        final long userId = args.first;
        final String searchQuery = args.second;
        return LiveDataWrappers.sort(Transformations.switchMap(
            getRepository().getChats(userId),

            chats -> {
                // Raw List types are used because the per-chat results and the final pair list
                // share this one mediator.
                final MediatorLiveData<List> mld = new MediatorLiveData<>();

                // Keyed by chat, so a later update for the same chat replaces its earlier result
                // instead of adding a second entry.
                final Map<ChatWithUnreadMessageCount, List> result = new HashMap<>();

                // Without this, an empty chat list would add no sources, the mediator would never
                // emit, and the screen would keep its previous value.
                if (chats.isEmpty()) {

                    mld.setValue(Collections.emptyList());
                }

                for (ChatWithUnreadMessageCount chat : chats) {

                    // Обобновляем данные каждого чата

                    mld.addSource(
                        loadFilterResultOrDefault(chat.getChat().getChatId(), searchQuery)
                    , messages -> {

                        result.put(
                            chat,
                            messages
                        );

                        // Emits only once every chat has reported at least once; after that, each
                        // further update re-emits the whole set. For 3 chats, the first two
                        // callbacks leave result at sizes 1 and 2 with nothing set, and the third
                        // triggers emission.
                        if (chats.size() == result.size()) {

                            final List<Pair<ChatWithUnreadMessageCount, List>> res = new LinkedList<>();
                            for (Map.Entry<ChatWithUnreadMessageCount, List> chatListEntry : result.entrySet()) {

                                final ChatWithUnreadMessageCount key = chatListEntry.getKey();
                                final List value = chatListEntry.getValue();

                                // A chat is kept when filterEmptyMessages accepts its result.
                                // Otherwise it is still kept if its info marks it as a group
                                // mailing or a group chat, so those stay visible either way.
                                if (filterEmptyMessages(value)) {

                                    res.add(Pair.create(
                                        key,
                                        value
                                    ));
                                } else

                                    if (key.getChatInfo() != null && (ChatInfoUtilKt.isGroupMailing(key.getChatInfo()) || ChatInfoUtilKt.isGroupChat(key.getChatInfo()))) {
                                        res.add(Pair.create(
                                            key,
                                        value));
                                    }
                            }

                            mld.setValue(res);
                        }
                    });
                }

                return Transformations.map(
                    mld,

                    pairs -> {

                        // A blank query takes the plain mapping; any other text is passed on so
                        // that helperFilterMap can match against it.
                        if (UtilText.isBlank(searchQuery)) {

                            return helperSimpleMap(pairs);
                        }

                        return helperFilterMap(searchQuery, pairs);
                    }
                );
            }
        ),
        new ChatItemComparator(),
        true);
    }

    /**
     * Matches on reference identity of the profile, not equals, so it finds only entries created
     * from the same AuthProfile object.
     */
    private VirtualAccWithUnreadMessageCount getProfileFromList(List<VirtualAccWithUnreadMessageCount> list, AuthProfile profile)
    {
        for (VirtualAccWithUnreadMessageCount l : list)
        {
            if (l != null && l.getVirtualProfile() == profile) return l;
        }
        return null;
    }
    /**
     * Runs on a new thread to collect the master profile's SMS-capable accounts, adding the master
     * itself when the current profile is not the master and the master supports SMS. It then
     * watches each account's unread total and returns the shared mediator at once, so values
     * arrive later.
     */
    public LiveData<List<VirtualAccWithUnreadMessageCount>> getVirtualAccountsChats()
    {
        runInNewThread(() ->
        {
            List<VirtualAccWithUnreadMessageCount> list = new ArrayList<>();
            AuthProfile masterProfile = ControllerAuth.INSTANCE.getMasterProfile();
            List<AuthProfile> accountsWithSmsSupport = AuthProfileUtilKt.getAccountsWithSmsSupport(masterProfile);
            if (AuthProfileUtilKt.isNotMaster(ControllerAuth.INSTANCE.getProfile()) && AuthProfileUtilKt.isAccountSupportSms(masterProfile))
            {
                accountsWithSmsSupport.add(masterProfile);
            }
            for (AuthProfile profile : accountsWithSmsSupport)
            {
                // Repository lookups run here, off the main thread; only attaching the source is
                // posted to the main looper, because MediatorLiveData.addSource must be called
                // there.
                long userId = getRepository().getUserId(profile.getMsisdn());
                LiveData<Integer> unreadCountLiveData = getRepository().getTotalUnreadMessageCount(userId);

                new Handler(Looper.getMainLooper()).post(() ->
                {
                    mVirtualAccountsLiveData.addSource(unreadCountLiveData, integer ->
                    {
                        // A null count adds no entry, so that account keeps the list short of the
                        // account count and holds back emission until a real count arrives.
                        if (integer != null)
                        {
                            VirtualAccWithUnreadMessageCount virtualAccWithUnreadMessageCount = getProfileFromList(list, profile);
                            if (virtualAccWithUnreadMessageCount == null)
                            {
                                list.add(new VirtualAccWithUnreadMessageCount(profile, integer));
                            }
                            else
                            {
                                virtualAccWithUnreadMessageCount.setUnreadMessageCount(integer);
                            }
                        }
                        // The list is published only when it holds one entry per account; later
                        // count changes update entries in place and publish the same list object
                        // again.
                        if (accountsWithSmsSupport.size() == list.size())
                        {
                            mVirtualAccountsLiveData.setValue(list);
                        }
                    });
                });
            }
        });

        return mVirtualAccountsLiveData;
    }

    public ChatsViewModel() {

        // Chat loading starts only after the first filterChats call posts a pair; until then
        // chatsLiveData has no value.
        mSearchQueryLiveData = LiveDataWrappers.distinctUntilChanged(new MutableLiveData<>());
        chatsLiveData = Transformations.switchMap(
            mSearchQueryLiveData,

            this::loadChats
        );

        mVirtualAccountsLiveData = new MediatorLiveData<>();

        authUserIdMld = new MutableLiveData<>();
    }

    /**
     * Фильтрация чатов
     *
     * @param searchQuery - поисковой запрос
     */
    public void filterChats(String searchQuery) {

        // The user id needs a repository lookup, so it is resolved off the UI thread and the pair
        // is delivered with postValue.
        runOnWorkerThread(() -> {

            final String authMsisdn = ControllerAuth.INSTANCE.getMsisdn();
            final long authUserId = getRepository().getUserId(authMsisdn);

            mSearchQueryLiveData.postValue(Pair.create(
                authUserId,
                searchQuery
            ));
        });
    }

    /**
     * Функция создания нового чата, если он не создан.
     *
     * @param msisdn   - номер телефона.
     * @param callback - результат операции.
     */
    public void createChatIfNotExist(String msisdn, final ITaskResult<Long> callback) {

        // Looks up an existing chat between the signed-in user and msisdn, and inserts a default
        // chat stamped with the current time only when none exists. Repeated calls for the same
        // number therefore yield the same id.
        runOnWorkerThread(() -> {

            final String authMsisdn = ControllerAuth.INSTANCE.getMsisdn();
            final long authUserId = getRepository().getUserId(authMsisdn);
            // Holder that carries the id, set in either branch, into the UI-thread lambda.
            final AtomicLong chatId = new AtomicLong();

            final Chat chat = getRepository().getChat(
                authUserId,
                msisdn
            );

            if (chat == null) {

                final Chat chat1 = Chat.Companion.createDefaultChat(
                    authUserId,
                    msisdn,
                    System.currentTimeMillis()
                );
                chatId.set(getRepository().addChat(chat1));
            } else {

                chatId.set(chat.getChatId());
            }

            // WARNING В этом блоке делать работу в WorkerThread запрещено !

            runOnUiThread(() -> {

                // A null callback is allowed; the lookup or insert still takes place.
                if (callback != null) {

                    callback.result(chatId.get());
                }
            });
        });
    }

    /**
     * Функция удаления чата.
     *
     * @param chat - чат.
     */
    @Deprecated
    public void deleteChat(ChatModel chat) {

        final long chatId = chat.getId();

        runOnWorkerThread(() -> {

            // Heavy media is cleared first, using the media types listed for this chat model, and
            // only then is the chat row deleted.
            new SettingsMemoryController(App.getContext()).deleteAllHeavyChatMedia(
                    chatId,
                    HelperMediaContent.INSTANCE.getHeavyChatMediaTypeList(chat)
            );

            getRepository().deleteChat(chatId);
        });
    }

    /**
     * Функция удаления чата.
     *
     * @param chat - чат.
     */
    public void deleteChat(final ChatModel chat, final MessagesViewModel messagesViewModel) {

        final long chatId = chat.getId();

        runOnWorkerThread(() -> {

            new SettingsMemoryController(App.getContext()).deleteAllHeavyChatMedia(
                    chatId,
                    HelperMediaContent.INSTANCE.getHeavyChatMediaTypeList(chat)
            );

            // Beyond the steps of the deprecated overload, this clears the chat's messages from
            // the given messages view model; passing null skips that step.
            if(messagesViewModel != null){
                messagesViewModel.removeChatMessages(chatId);
            }

            getRepository().deleteChat(chatId);
        });
    }

    /**
     * Данные о общем количестве непрочитанных сообщщений.
     *
     * @return - количество непрочитанных сообщений.
     */
    public LiveData<Integer> getTotalUnreadMessageCount() {

        // Each call posts the signed-in user's id again, and every returned stream follows
        // authUserIdMld, so all of them move to the new user's count.
        runOnWorkerThread(() -> {

            final String authMsisdn = ControllerAuth.INSTANCE.getMsisdn();
            final long authUserId = getRepository().getUserId(authMsisdn);

            authUserIdMld.postValue(authUserId);
        });

        // switchMap drops the previous user's count source when the id changes, and
        // distinctUntilChanged keeps repeated equal counts from reaching observers.
        return LiveDataWrappers.distinctUntilChanged(Transformations.switchMap(
            authUserIdMld,

            userId -> getRepository().getTotalUnreadMessageCount(userId)
        ));
    }
}
