package ru.telvolin.connect.logic.controllers;
import android.text.TextUtils;
import android.util.Pair;
import android.util.Patterns;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quadevan.androidcontacts.contactgetter.entity.ContactData;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import ru.tormevex.utils.date.UtilDate;
import ru.tormevex.utils.logger.Log;
import ru.tormevex.utils.resources.UtilResources;
import ru.zenbeno.lib_async.interfaces.ITaskResultEx;
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn;
import ru.zenbeno.lib_utils.logs.UtilsLog;
import ru.telvolin.connect.R;
import ru.telvolin.connect.application.App;
import ru.telvolin.connect.backend.Data.ApiDataMessagingMessageSendRequest;
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpMessageSendRequest;
import ru.telvolin.connect.backend.Data.chatbots.ApiDataBotInfoResponse;
import ru.telvolin.connect.database.AppDatabase;
import ru.telvolin.connect.database.GroupChatEntryTypeEnum;
import ru.telvolin.connect.database.MessageDirectionEnum;
import ru.telvolin.connect.database.MessageDispatchTypeEnum;
import ru.telvolin.connect.database.MessageStatusReadEnum;
import ru.telvolin.connect.database.RcsDeliveryStatusEnum;
import ru.telvolin.connect.database.SmsStatusEnum;
import ru.telvolin.connect.database.entity.ChatInfo;
import ru.telvolin.connect.database.entity.MessagePart;
import ru.telvolin.connect.database.entity.bot_message_info.BotMessage;
import ru.telvolin.connect.database.entity.bot_message_info.Suggestion;
import ru.telvolin.connect.database.entity.group_chat_info.ChatIcon;
import ru.telvolin.connect.database.entity.group_chat_info.ConferenceInfo;
import ru.telvolin.connect.database.entity.group_chat_info.EndpointGroupInfo;
import ru.telvolin.connect.database.entity.group_chat_info.SidebarByRef;
import ru.telvolin.connect.database.entity.group_chat_info.SlidebarByVal;
import ru.telvolin.connect.database.entity.group_chat_info.UserGroupInfo;
import ru.telvolin.connect.helpers.HelperGroupChat;
import ru.telvolin.connect.helpers.HelperSmsNotifications;
import ru.telvolin.connect.helpers.chatbots.ChatbotItem;
import ru.telvolin.connect.helpers.chats.BlackListRepository;
import ru.telvolin.connect.helpers.chats.MessengerRepository;
import ru.telvolin.connect.helpers.contacts.ContactManager;
import ru.telvolin.connect.screens.groups_of_users.ControllerChatIcon;
import ru.telvolin.connect.screens.groups_of_users.ControllerGroupsOfUsers;
import ru.telvolin.connect.utils.EmodziUtil;

public final class ControllerMessenger {
    private final AppDatabase database;

    /**
     * Returns the stored ChatInfo for this user and address, or creates one with a default icon on
     * first sight. A non-null subject always overwrites the chat name, even for an existing chat.
     * A null subject keeps the old name, and a new chat then gets "".
     */
    private ChatInfo getOrCreateGroupChatId(String conference_id, long user_id, String chat_address, String subject) {
        long chat_id = getChatId(user_id, chat_address, false);
        ChatInfo chat_inf = getChatInfo(user_id, chat_address);
        if (chat_inf == null) {
            chat_inf = ChatInfo.Companion.createChatInfo(chat_id, conference_id, chat_address, subject != null ? subject : "");
            database.chatInfoDao().add(chat_inf);
            createChatIcon(chat_inf);
        } else {
            // For an existing chat, the stored id wins over the one from getChatId, so the name
            // update below targets the stored chat.
            chat_id = chat_inf.getChat_id();
        }

        if (subject != null) {
            database.chatDao().setChatName(chat_id, subject);
        }
        return chat_inf;
    }

    /**
     * Adds a default icon only when none exists for this chat id, so repeated calls keep an
     * existing icon.
     */
    private void createChatIcon(ChatInfo chat_inf) {
        if (database.chatIcons().get(chat_inf.getChat_id()) == null) {
            database.chatIcons().add(ChatIcon.Companion.createDefault(chat_inf.getChat_id()));
        }
    }

    /**
     * Applies a full conference snapshot. Members returned by checkNewMembersForFull get an
     * "added" notice and are stored. Members returned by checkLeaveMembersForFull get a "left"
     * notice and are deleted. Returns true if either list was non-empty.
     */
    private boolean chatNotifyMessageFull(ChatInfo chat_inf, ConferenceInfo conferenceInfo, String our_msisdn) {

        boolean is_group_notify_change = false;

        //Entered
        List<UserGroupInfo> users_event_join = HelperGroupChat.INSTANCE.checkNewMembersForFull(database.groupChatUserGroupInfoDao().get(chat_inf.getChat_id()), conferenceInfo.getUsers(), our_msisdn);
        // The join pass runs first and stores each joiner, so the leave check reads the updated
        // rows through the DAO it is given.
        if (users_event_join.size() > 0) {

            for (UserGroupInfo user_join : users_event_join) {

                is_group_notify_change = true;
                // The chat id must be set before addGroupMember, which deletes and inserts under
                // user.getChat_id().
                user_join.setChat_id(chat_inf.getChat_id());

                String user_join_phone = user_join.getName();
                // Falls back to the raw name when the number is not in contacts, so the notice
                // always names someone.
                ContactData contact = ContactManager.findByMsisdn(user_join.getName());
                if (contact != null) {
                    user_join_phone = ContactManager.getDisplayName(contact);
                }

                UtilsLog.d("Messaging", "Member was entered in group(full state) " + chat_inf.getSubject() + ": " + user_join_phone + " " + user_join.getName());

                // In chats we were only invited to, notices are stored INVISIBLE; otherwise they
                // are UNREAD.
                MessengerRepository.get().addMessage(ru.telvolin.connect.database.entity.Message.Companion.createNotifyMessage(chat_inf.getChat_id(), String.format(UtilResources.getString(R.string.group_chats_member_added), user_join_phone),
                        UtilDate.getTimestampByCurrentTimezone(App.getContext()), chat_inf.getEntry_type() == GroupChatEntryTypeEnum.INVITED ? MessageStatusReadEnum.INVISIBLE : MessageStatusReadEnum.UNREAD,
                        RcsDeliveryStatusEnum.DELIVERED)
                );

                addGroupMember(user_join);
            }
        }

        //Left
        List<UserGroupInfo> users_event_join_leave = HelperGroupChat.INSTANCE.checkLeaveMembersForFull(chat_inf.getChat_id(), conferenceInfo.getUsers(), database.groupChatUserGroupInfoDao(), our_msisdn);
        if (users_event_join_leave.size() > 0) {
            for (UserGroupInfo user_leave : users_event_join_leave) {

                String user_leave_fio = user_leave.getName();
                ContactData contact = ContactManager.findByMsisdn(user_leave.getName());
                if (contact != null) {
                    user_leave_fio = ContactManager.getDisplayName(contact);
                }

                MessengerRepository.get().addMessage(ru.telvolin.connect.database.entity.Message.Companion.createNotifyMessage(chat_inf.getChat_id(), String.format(UtilResources.getString(R.string.group_chats_member_leaved), user_leave_fio),
                        UtilDate.getTimestampByCurrentTimezone(App.getContext()), chat_inf.getEntry_type() == GroupChatEntryTypeEnum.INVITED ? MessageStatusReadEnum.UNREAD : MessageStatusReadEnum.UNREAD,
                        RcsDeliveryStatusEnum.DELIVERED)
                );

                int del_res = database.groupChatUserGroupInfoDao().deleteMember(chat_inf.getChat_id(), user_leave.getName());

                UtilsLog.d("Messaging", "Member was leaved in group(full state) " + chat_inf.getSubject() + ": " + user_leave_fio + " " + user_leave.getName() + " delRes = " + del_res);

                is_group_notify_change = true;
            }
        }

        return is_group_notify_change;
    }

    /**
     * Applies a partial update where each entry is one member's change, and only its first
     * endpoint's status is read. CONNECTED plus a positive new-member check adds the member.
     * DISCONNECTED plus a leaving disconnection method plus a positive leave check deletes the
     * member. Null entries, entries without endpoints or status, and our own number are skipped.
     * Returns true if anything changed.
     */
    private Boolean chatNotifyMessagePartial(ChatInfo chat_inf, ConferenceInfo conferenceInfo, String our_msisdn) {

        boolean is_need_update = false;

        List<UserGroupInfo> events = conferenceInfo.getUsers();
        if (events != null && events.size() > 0) {
            for (UserGroupInfo event : events) {

                if (event == null || event.getEndpoints() == null || event.getEndpoints().size() == 0)
                    continue;
                EndpointGroupInfo event_endpoint = event.getEndpoints().get(0);
                if (event_endpoint.getStatus() == null) continue;

                //проверка что мы сами себе не добавляем сообщение в группу
                String user_msisdn_tmp = UtilsFormatMsisdn.INSTANCE.clearFormatting(event.getName(), false, true);
                // Both sides go through formationNumber, so our number still matches when the two
                // are written in different formats.
                if (ControllerGroupsOfUsers.Companion.formationNumber(user_msisdn_tmp).equals(ControllerGroupsOfUsers.Companion.formationNumber(our_msisdn))) {
                    continue;
                }

                event.setChat_id(chat_inf.getChat_id());

                String user_fio;

                ContactData contact = ContactManager.findByMsisdn(event.getName());
                if (contact != null) {
                    user_fio = ContactManager.getDisplayName(contact);
                } else {
                    user_fio = user_msisdn_tmp; //нет в контактах, показываем номер
                }


                String template_message = "";
                // The stored member list is re-read for each entry, so an entry added earlier in
                // the same update counts for later ones.
                if (
                        event_endpoint.getStatus().equals(ConferenceInfo.JsonEntryStates.CONNECTED.getEnumName())
                                &&
                                HelperGroupChat.INSTANCE.checkNewMembersPatrial(database.groupChatUserGroupInfoDao().get(chat_inf.getChat_id()), event)) {
                    is_need_update = true;
                    UtilsLog.d("Messaging", "Member was entered in group(partial state) " + chat_inf.getSubject() + ": " + user_fio);


                    template_message = String.format(UtilResources.getString(R.string.group_chats_member_added), user_fio);
                    addGroupMember(event);

                } else if (event_endpoint.getStatus().equals(ConferenceInfo.JsonEntryStates.DISCONNECTED.getEnumName())
                        &&
                        HelperGroupChat.INSTANCE.isMemberIsDisconnect(event_endpoint.getDisconnection_method())
                        &&
                        HelperGroupChat.INSTANCE.checkLeaveMembersPatrial(database.groupChatUserGroupInfoDao().get(chat_inf.getChat_id()), event)) {
                    is_need_update = true;
                    UtilsLog.d("Messaging", "Member was leaved in group(partial state) " + chat_inf.getSubject() + ": " + user_fio);

                    template_message = String.format(UtilResources.getString(R.string.group_chats_member_leaved), user_fio);
                    // Deletes by the cleared number, the same key addGroupMember deletes by.
                    database.groupChatUserGroupInfoDao().deleteMember(chat_inf.getChat_id(), user_msisdn_tmp);

                }

                // The template stays empty when no branch matched, so ignored status changes write
                // no notice.
                if (!template_message.isEmpty()) {

                    MessengerRepository.get().addMessage(ru.telvolin.connect.database.entity.Message.Companion.createNotifyMessage(chat_inf.getChat_id(), template_message,
                            UtilDate.getTimestampByCurrentTimezone(App.getContext()), chat_inf.getEntry_type() == GroupChatEntryTypeEnum.INVITED ? MessageStatusReadEnum.INVISIBLE : MessageStatusReadEnum.UNREAD,
                            RcsDeliveryStatusEnum.DELIVERED)
                    );
                }
            }
        }

        return is_need_update;
    }

    /**
     * Replaces the stored conference sections for this chat. Every present section is deleted by
     * chat id and re-added, while a null section leaves the stored one untouched. Child rows get
     * the chat id before insert because they are deleted and keyed by it.
     */
    private void updateContentInfo(ChatInfo chat_inf, ConferenceInfo conferenceInfo) {

        // Delete-then-add keeps a single conference row per chat.
        database.groupChatConferenceInfoDao().delete(chat_inf.getChat_id());
        database.groupChatConferenceInfoDao().add(conferenceInfo);

        if (conferenceInfo.getConference_description() != null) {
            conferenceInfo.getConference_description().setChat_id(chat_inf.getChat_id());

            database.groupChatConferenceDescrDao().delete(chat_inf.getChat_id());
            database.groupChatConferenceDescrDao().add(conferenceInfo.getConference_description());

            // An empty subject keeps the old name. A non-empty one is written to both the chat
            // info and chat tables so they agree.
            if (!TextUtils.isEmpty(conferenceInfo.getConference_description().getSubject())) {
                String subj = conferenceInfo.getConference_description().getSubject();


                database.chatInfoDao().updateSubject(chat_inf.getChat_id(), subj);
                database.chatDao().updateSubject(chat_inf.getChat_id(), subj);
                String emModzi = EmodziUtil.INSTANCE.deleteEmodzi(subj);
                // When deleteEmodzi leaves nothing of the subject, the chat icon is reset to the
                // empty-name variant of the default icon.
                if (emModzi.length() == 0) {
                    ChatIcon chatIcon = new ControllerChatIcon(App.getContext()).emptyNameChatIcon(ChatIcon.Companion.createDefault(chat_inf.getChat_id()));
                    database.chatIcons().updateChatIcon(chat_inf.getChat_id(), chatIcon.getDrawable(), chatIcon.getIcon_path_origin(), chatIcon.getIcon_path(), chatIcon.getColor());
                }
            }
        }

        if (conferenceInfo.getHost_info() != null) {
            conferenceInfo.getHost_info().setChat_id(chat_inf.getChat_id());
            database.groupChatHostInfoDao().delete(chat_inf.getChat_id());
            database.groupChatHostInfoDao().add(conferenceInfo.getHost_info());
        }

        if (conferenceInfo.getConference_state() != null) {
            conferenceInfo.getConference_state().setChat_id(chat_inf.getChat_id());
            database.groupChatConferenceStateDao().delete(chat_inf.getChat_id());
            database.groupChatConferenceStateDao().add(conferenceInfo.getConference_state());
        }

        // The member list is rebuilt from scratch. Users with null endpoints, or endpoints judged
        // as leaving, are not stored.
        if (conferenceInfo.getUsers() != null) {
            database.groupChatUserGroupInfoDao().delete(chat_inf.getChat_id());
            for (UserGroupInfo user : conferenceInfo.getUsers()) {

                if (user != null) {
                    user.setChat_id(chat_inf.getChat_id());
                    if (user.getEndpoints() != null
                            &&
                            !HelperGroupChat.INSTANCE.isMemberLeavingGroup(user.getEndpoints())) {
                        addGroupMember(user);
                    }
                }
            }
            // The count is taken from the stored rows after filtering, so it can be lower than the
            // snapshot size.
            updateChatMemberCount(chat_inf.getChat_id());
        }

        if (conferenceInfo.getSidebars_by_ref() != null) {
            database.groupChatSidebarByRefDao().delete(chat_inf.getChat_id());
            for (SidebarByRef side : conferenceInfo.getSidebars_by_ref()) {
                if (side != null) {
                    side.setChat_id(chat_inf.getChat_id());
                    database.groupChatSidebarByRefDao().add(side);
                }
            }
        }

        if (conferenceInfo.getSidebars_by_val() != null) {
            database.groupChatSlidebarByValDao().delete(chat_inf.getChat_id());
            for (SlidebarByVal side : conferenceInfo.getSidebars_by_val()) {

                if (side != null) {
                    side.setChat_id(chat_inf.getChat_id());
                    database.groupChatSlidebarByValDao().add(side);
                }
            }
        }
    }

    /**
     * Upserts a member by cleared number: the old row for this chat and number is deleted, then
     * the new one is added. The caller must set the chat id first.
     */
    private void addGroupMember(UserGroupInfo user) {
        String msisdn = UtilsFormatMsisdn.INSTANCE.clearFormatting(user.getName(), false, true);
        database.groupChatUserGroupInfoDao().deleteMember(user.getChat_id(), msisdn);
        database.groupChatUserGroupInfoDao().add(user);
        //нет в контактах и нет иконки — создаём иконку по умолчанию с эмодзи
        if (
                ContactManager.findByMsisdn(msisdn) == null && database.chatIcons().get(msisdn) == null
        ) {
            database.chatIcons().add(ChatIcon.Companion.createDefaultWithEmodzi(msisdn));
        }
    }

    private void updateChatMemberCount(Long chat_id) {
        List<UserGroupInfo> members = database.groupChatUserGroupInfoDao().get(chat_id);
        // A null result from the DAO counts as 0 members.
        int userCount = members != null ? members.size() : 0;
        database.groupChatConferenceStateDao().updateUserCount(chat_id, userCount);
    }

    private ChatInfo getChatInfo(long chat_id) {
        ru.telvolin.connect.database.entity.ChatInfo chat_inf = database.chatInfoDao().getChat(chat_id);
        if (chat_inf != null) {
            // Attaches the chat's icon to the loaded info. An unknown chat id returns null.
            chat_inf.setIcon(database.chatIcons().get(chat_inf.getChat_id()));
        }
        return chat_inf;
    }

    private String getMsisdnByInstanceId(String instanceId) {
        // A null instance id yields null, and the incoming handlers then fall back to the To
        // address.
        return instanceId != null ? ControllerAuth.INSTANCE.getMsisdnClear(instanceId) : null;
    }

    private void updateSubjectName(ChatInfo chat_inf) {
        MessengerRepository.get().updateChatSubject(chat_inf);
    }

    /**
     * Returns only the first web URL found in the text, or "" when there is none.
     */
    private String getLink(String text) {
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        if (matcher.find()) {
            return matcher.group();
        }
        return "";
    }

    private MessagePart newMessagePart(long chat_id, MessageDirectionEnum direction, ApiDataMessagingMessageSendRequest response,
                                       SmsStatusEnum status, Long purposePartID) {

        // Null fields are stored as "", 0 or false, so these part columns never hold nulls. Ids
        // and part counters pass through unchanged.
        return MessagePart.Companion.createDefaultMessagePart(chat_id,
                direction,
                response.getMessage_id(),
                response.getPart_reference(),
                response.getPart_number(),
                response.getPart_total(),
                response.getFrom() != null ? response.getFrom() : "",
                response.getTo() != null ? response.getTo() : "",
                response.getContent() != null ? response.getContent() : "",
                response.getCharset() != null ? response.getCharset() : "",
                response.getDate() != null ? response.getDate() : 0L,
                response.getInvisible() == null ? false : response.getInvisible(),
                response.getDelivery_report() == null ? false : response.getDelivery_report(),
                status,
                purposePartID);
    }

    private List<MessagePart> getMessagePart(String message_id, String part_reference) {
        // Returns only parts still in NOT_SENT status.
        return database.messagePartDao().getMessageParts(message_id, part_reference, SmsStatusEnum.NOT_SENT);
    }

    /**
     * Builds a bot message locally and feeds it through the same RCS incoming path as a server
     * message. A null msisdn falls back to a fixed test bot address. The message id is random in
     * 0..99998.
     */
    public void createFakeIncomingMessage(String msisdn, BotMessage botmsg, ArrayList<Suggestion> sugList) {

        String msisdnR = msisdn == null? "sip:testbot@bots.example" : msisdn;

        JsonObject msgJO = new JsonObject();
        // The bot message is JSON-encoded twice: it becomes a JSON string stored as a string
        // value, as in {"message":"{\"...\"}"}. The suggestions are nested the same way.
        msgJO.addProperty("message", new Gson().toJson(botmsg));

        JsonObject sugJO = new JsonObject();
        sugJO.addProperty("suggestions", new Gson().toJson(sugList));

        ApiDataMessagingMsrpMessageSendRequest message_send = new ApiDataMessagingMsrpMessageSendRequest(
                ControllerAuth.INSTANCE.getInstance(),
                String.valueOf(new Random().nextInt(99999)),
                msisdnR,
                ControllerAuth.INSTANCE.getMsisdn(),
                msgJO.toString(),
                1615568366496L,
                "bot_message",
                "text/plain",
                "both",
                true,
                true,
                null,
                null,
                sugJO.toString(),
                null,
                true,
                "advertisment",
                null

        );

        handleIncomingRCSMessage(new Pair<>("TEST99999TEST", message_send));
    }

    /**
     * Picks our number as the instance's number when it equals the cleared To, and otherwise uses
     * To. A blacklisted sender is confirmed and dropped. Every other path reaches the confirm call
     * at the end, including invisible messages and duplicates.
     */
    private void handleIncomingMessage(Pair<String, ApiDataMessagingMessageSendRequest> request) {

        String transactionID = request.first;
        ApiDataMessagingMessageSendRequest incoming_message = request.second;
        String instanceID = this.getMsisdnByInstanceId(incoming_message.getInstance_id());
        String our_phone;
        if (instanceID == null) {
            our_phone = incoming_message.getTo();
        } else {
            if (instanceID.equals(this.clearMsisdn(incoming_message.getTo()))) {
                our_phone = instanceID;
            } else {
                our_phone = incoming_message.getTo();
            }
        }
        our_phone = this.clearMsisdn(our_phone);

        long user_id = this.getUserId(our_phone);
        long chat_id = this.getChatId(user_id, incoming_message.getFrom(), false);

        if (incoming_message.getFrom() != null && BlackListRepository.INSTANCE.getByMsisdn(incoming_message.getFrom()) != null) {
            UtilsLog.d("Messaging", "Incoming SMS message from " + incoming_message.getFrom() + " blocked by black list.");
            ControllerApi.INSTANCE.confirmSmsMessage(transactionID);
            return;
        } else {
            // Only digit-only senders whose chat has no messages yet are recorded as possibly
            // blockable. Alphanumeric senders never are.
            if (incoming_message.getFrom() != null && TextUtils.isDigitsOnly(incoming_message.getFrom())) {

                List<ru.telvolin.connect.database.entity.Message> msgs_search = database.messageDao().getChatMessages(chat_id);

                if (msgs_search == null || msgs_search.isEmpty()) {
                    addToPossibleBlockedListSp(incoming_message.getFrom());
                }
            }
        }

        boolean invisible = incoming_message.getInvisible() != null && incoming_message.getInvisible();
        if (invisible) {
            addInvisibleMsg(incoming_message, chat_id);
        } else if (incoming_message.isPart()) {
            String text = addMessagePart(incoming_message, our_phone, chat_id);
            // A notification appears only when addMessagePart returns text. The request is copied
            // with that text as content, so the notification shows the returned text rather than
            // this part's own content.
            if (text != null) {
                ApiDataMessagingMessageSendRequest sms_message_send = new ApiDataMessagingMessageSendRequest(
                        incoming_message.getInstance_id(),
                        incoming_message.getMessage_id(),
                        incoming_message.getFrom(),
                        incoming_message.getTo(),
                        text,
                        incoming_message.getCharset(),
                        incoming_message.getDate(),
                        incoming_message.getType(),
                        incoming_message.getPart_reference(),
                        incoming_message.getPart_number(),
                        incoming_message.getPart_total(),
                        incoming_message.getDelivery_report(),
                        incoming_message.getInvisible());
                HelperSmsNotifications.INSTANCE.showMessageNotification(sms_message_send);
            }
        } else if (!checkMessageExist(chat_id, incoming_message.getContent(), incoming_message.getDate(), MessageDispatchTypeEnum.SMS)) {
            addMessage(incoming_message, chat_id);
            HelperSmsNotifications.INSTANCE.showMessageNotification(incoming_message);
        }

        ControllerApi.INSTANCE.confirmSmsMessage(transactionID);
    }

    /**
     * Our number is chosen as in the SMS path but not cleared here. A sender not allowed to write
     * first, in a new chat, is confirmed and skipped without being stored. A bot writing into a
     * new chat has its info fetched first, and handling continues in the callback.
     */
    private void handleIncomingRCSMessage(Pair<String, ApiDataMessagingMsrpMessageSendRequest> request) {

        String transactionID = request.first;
        ApiDataMessagingMsrpMessageSendRequest incoming_message = request.second;
        String instanceID = this.getMsisdnByInstanceId(incoming_message.getInstance_id());
        String our_phone;
        if (instanceID == null) {
            our_phone = incoming_message.getTo();
        } else {
            if (instanceID.equals(this.clearMsisdn(incoming_message.getTo()))) {
                our_phone = instanceID;
            } else {
                our_phone = incoming_message.getTo();
            }
        }

        UtilsLog.d("Messaging", "Incoming RCS message to " + our_phone + " : " + incoming_message.getContent());

        clearWakeUpPush();

        long user_id = this.getUserId(our_phone);
        // A null or empty sender bypasses the write-first check.
        if (incoming_message.getFrom() != null && !incoming_message.getFrom().isEmpty() && !ControllerSettings.INSTANCE.canWriteMeFirst(incoming_message.getFrom()) && isNewChat(user_id, incoming_message.getFrom())) {
            ControllerApi.INSTANCE.confirmRcsMessage(transactionID);
            this.receiveNextMessageFromQueue();
            return;
        }
        if (incoming_message.is_bot_messaging() && isNewChat(user_id, incoming_message.getFrom())) {
            // our_phone is reassigned above, so the anonymous callback needs this final copy.
            String finalOur_phone = our_phone;
            ControllerApi.INSTANCE.chatbotsGetBotInfo(incoming_message.getFrom(), new ITaskResultEx<ApiDataBotInfoResponse>() {

                @Override
                public void result(ApiDataBotInfoResponse bot) {
                    ChatbotItem bot_item = new ChatbotItem(incoming_message.getFrom(), //msisdn bot - use as an id
                            bot.getName(), //name bot
                            bot.getIconUrl(), //icon bot
                            false,
                            bot.getCategories() != null ? bot.getCategories() : new ArrayList<>(), false, false, null);
                    incomingRCSMessage(user_id, finalOur_phone, transactionID, incoming_message, bot_item);
                }

                @Override
                public void error(String error_code, String error_text) {
                    // On error the message is neither handed to incomingRCSMessage nor confirmed
                    // here, and the queue moves on to the next message.
                    Log.e("Messaging", " Ошибка получения информации о боте " + incoming_message.getFrom() + " в сообщении " + incoming_message.getMessage_id());
                    receiveNextMessageFromQueue();
                }
            });
        } else {
            this.incomingRCSMessage(user_id, our_phone, transactionID, incoming_message, null);
        }
    }

}
