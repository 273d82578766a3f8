package ru.telvolin.connect.logic.controllers;

import android.util.Pair;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import ru.tormevex.utils.date.UtilDate;
import ru.tormevex.utils.logger.Log;
import ru.zenbeno.lib_utils.logs.UtilsLog;
import ru.telvolin.connect.application.App;
import ru.telvolin.connect.backend.Data.ApiDataMessagingMessageStatusRequest;
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpDispositionStatus;
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpMessageStatusRequest;
import ru.telvolin.connect.database.AppDatabase;
import ru.telvolin.connect.database.GroupChatEntryTypeEnum;
import ru.telvolin.connect.database.GroupChatTypeEnum;
import ru.telvolin.connect.database.MessageDirectionEnum;
import ru.telvolin.connect.database.MessageTypeEnum;
import ru.telvolin.connect.database.RcsDeliveryStatusEnum;
import ru.telvolin.connect.database.RcsDeliveryStatusTypeEnum;
import ru.telvolin.connect.database.SmsStatusEnum;
import ru.telvolin.connect.database.entity.Chat;
import ru.telvolin.connect.database.entity.ChatInfo;
import ru.telvolin.connect.database.entity.MessageDeliveryStatus;
import ru.telvolin.connect.database.entity.MessagePart;
import ru.telvolin.connect.helpers.contacts.ContactManager;
import ru.telvolin.connect.logic.controllers.send_message.ControllerSendMediaMessage;
import ru.telvolin.connect.screens.settings_memory.view_holder.SettingsMemoryCheckboxDialogVH;

/**
 * Applies send results and delivery/read reports for SMS and RCS messages to the local database,
 * and sends read/delivery reports back through ControllerApi.
 */
public final class ControllerMessenger {

	private final AppDatabase database;

	/**
	 * first is the row id of the part to reload; second is the in-memory part, used for its part
	 * reference, number, parent id and content. Only a part still SENDING is downgraded, so a part
	 * that already has a later status keeps it.
	 */
	private void handleOnSendMessageError(Pair<Long, MessagePart> messageId) {
		MessagePart message = messageId.second;
		if (null == message.getPartReference()) {
			UtilsLog.d("Messaging", "Outgoing single message NOT accept: " + message.getContent());
			MessagePart dbMessage = database.messagePartDao().getMessagePart(messageId.first);
			if (dbMessage.getStatus().equals(SmsStatusEnum.SENDING)) {
				database.messagePartDao().updateStatus(dbMessage.getMessageId(), SmsStatusEnum.NOT_SENT);
				// A single-part message has no other parts, so the parent follows this part
				// straight to NOT_SENT.
				database.messageDao().setMessageStatus(dbMessage.getParentMessageId(), SmsStatusEnum.NOT_SENT);
				UtilsLog.d("Messaging", "Outgoing single message NOT accepted: " + message.getContent());
			}
		} else {
			UtilsLog.d("Messaging", "Outgoing multipart message part(" + message.getPartNumber() + ") NOT accept: " + message.getContent());
			MessagePart dbMessage = database.messagePartDao().getMessagePart(messageId.first);
			if (dbMessage.getStatus().equals(SmsStatusEnum.SENDING)) {
				database.messagePartDao().updateStatus(dbMessage.getMessageId(), SmsStatusEnum.NOT_SENT);
				ru.telvolin.connect.database.entity.Message fullMessage = database.messageDao().getMessage(message.getParentMessageId());
				// In a multipart message the parent is downgraded only while it is still SENDING,
				// so a summary status set from the other parts is kept.
				if (fullMessage.getStatus().equals(SmsStatusEnum.SENDING)) {
					database.messageDao().setMessageStatus(message.getParentMessageId(), SmsStatusEnum.NOT_SENT);
					UtilsLog.d("Messaging", "Outgoing multipart message NOT accepted: " + message.getContent());
				}
			}
		}
	}

	/**
	 * messageId holds the message uid (String) at 0 and the chat id (Long) at 1.
	 */
	private void handleOnSendRCSMessageResponse(List messageId) {
		// The queue advances before the lookup, so a response for a message no longer in the
		// database still releases the next send.
		sendNextMessageFromQueue();
		String messageUid = (String) messageId.get(0);
		Long chatId = (long) messageId.get(1);
		UtilsLog.d("Messaging", "Outgoing RCS message accept: " + messageUid);
		ru.telvolin.connect.database.entity.Message dbMessage = database.messageDao().getMessage(messageUid, chatId);
		if (dbMessage != null) {
			database.messageDao().setMessageStatus(messageUid, chatId, SmsStatusEnum.SEND_ACCEPT);
			UtilsLog.d("Messaging", "Outgoing RCS message accepted: " + dbMessage.getContent());
		} else {
			UtilsLog.d("Messaging", "handleOnSendRCSMessageResponse message not found in database: " + messageUid);
		}
	}

    /**
     * messageId holds uid at 0, chat id at 1 and a retryable flag at 2; the queue advances first,
     * as on success.
     */
    private void handleOnSendRCSMessageError(List messageId) {
        sendNextMessageFromQueue();
        String messageUid = (String) messageId.get(0);
        Long chatId = (long) messageId.get(1);
        boolean retryable = (boolean) messageId.get(2);
        UtilsLog.d("Messaging", "Outgoing RCS message NOT accept: " + messageUid);
        ru.telvolin.connect.database.entity.Message dbMessage = database.messageDao().getMessage(messageUid, chatId);
        // A late error for a message already in SEND_ACCEPT is ignored and goes to the "not found"
        // log below.
        if (dbMessage != null && dbMessage.getStatus() != SmsStatusEnum.SEND_ACCEPT) {
            Chat chat = database.chatDao().getChat(dbMessage.getChatId());
            ChatInfo chatInfo = database.chatInfoDao().getChat(chatId);
            // Falls back to SMS only for a plain text message in a one-to-one chat (or one with no
            // ChatInfo), when the setting is REVOKE_AUTO_SEND and the Chat row exists; files and
            // group chats are marked failed instead.
            if (dbMessage.getType() == MessageTypeEnum.MESSAGE && (chatInfo == null || chatInfo.getChat_type() == GroupChatTypeEnum.ONE_TO_ONE) && ControllerSettings.INSTANCE.getSendSmsWhenRcsOff() == SettingsMemoryCheckboxDialogVH.SettingsType.REVOKE_AUTO_SEND && chat != null) {
                ControllerSendMediaMessage.INSTANCE.retrySMSSendMessage(ControllerAuth.INSTANCE.getInstance(), dbMessage, chat);
            } else {
                database.messageDao().setMessageStatus(messageUid, chatId, SmsStatusEnum.NOT_SENT);
                database.messageDao().setRcsMessageStatus(messageUid, chatId, RcsDeliveryStatusEnum.FAILED);
                if (dbMessage.getDirection() == MessageDirectionEnum.OUTGOING && dbMessage.getType() == MessageTypeEnum.FTHTTP) {
                    Float uploadProgress = dbMessage.getUploadProgress();
                    // A failed outgoing file upload is pushed to 100% so its progress indicator
                    // finishes; the last argument is the inverse of retryable.
                    if (uploadProgress != null && uploadProgress <= 100) {
                        updateMessageUploadProgress(messageUid, chatId, 100f, !retryable);
                    }
                }
                UtilsLog.d("Messaging", "Outgoing RCS message NOT accepted: " + dbMessage.getContent());
            }
        } else {
            UtilsLog.d("Messaging", "handleOnSendRCSMessageError message not found in database: " + messageUid);
        }
    }

	/**
	 * arguments: requestId, instanceId, msisdn, message uid, RcsDeliveryStatusEnum, chat id
	 * (Long), conversation id, ignore-null-message flag, in that order.
	 */
	private void handleOnSendRCSMessageStatus(List arguments) {

		String requestId = (String) arguments.get(0);
		String instanceId = (String) arguments.get(1);
		String msisdn = (String) arguments.get(2);
		String messageUid = (String) arguments.get(3);
		RcsDeliveryStatusEnum status = (RcsDeliveryStatusEnum) arguments.get(4);
		Long chatId = (long) arguments.get(5);
		String conversationId = (String) arguments.get(6);
		Boolean ignoreNullMessage = (boolean) arguments.get(7);
		// chat is dereferenced inside the task below, so a Chat row for chatId must exist.
		Chat chat = database.chatDao().getChat(chatId);
		ChatInfo chatInfo = null;
		// ChatInfo is looked up only for group conversations; a null or empty conversation id
		// keeps it null and takes the one-to-one path.
		if (null != conversationId && !conversationId.isEmpty()) {
			chatInfo = database.chatInfoDao().getChat(chatId);
		}

		List<ApiDataMessagingMsrpDispositionStatus> statuses = new ArrayList<>();
		ApiDataMessagingMsrpDispositionStatus curStatus = null;

		boolean allowReportAll = ControllerSettings.INSTANCE.getSendReadMessageReport() == SettingsMemoryCheckboxDialogVH.SettingsType.ALL;
		boolean allowReportContacts = ControllerSettings.INSTANCE.getSendReadMessageReport() == SettingsMemoryCheckboxDialogVH.SettingsType.CONTACT && ContactManager.findByMsisdn(msisdn) != null;

        // The timestamp is taken now, not when the task below runs.
        long timestamp = UtilDate.getTimestampByCurrentTimezone(App.getContext());

		Log.i("Messaging", "Attempt to send status: " + status + " to " + msisdn
		+ ", setting 'REPORT ALL' allowed: " + allowReportAll
		+ ", setting 'REPORT CONTACTS' allowed: " + allowReportContacts);

		if (status.equals(RcsDeliveryStatusEnum.DISPLAYED)) {
			// Read reports in one-to-one chats depend on the settings; group chats report unless only invited
			if (null == chatInfo || (null != chatInfo && chatInfo.getConversation_id().isEmpty())) {
				// One-to-one read reports go out only when the setting is ALL, or CONTACT and the
				// sender is a known contact; otherwise curStatus stays null and nothing is sent.
				if (allowReportAll || allowReportContacts)
					curStatus = new ApiDataMessagingMsrpDispositionStatus(
							RcsDeliveryStatusTypeEnum.DISPLAY.toString().toLowerCase(Locale.ROOT),
							RcsDeliveryStatusEnum.DISPLAYED.toString().toLowerCase(Locale.ROOT),
							messageUid, timestamp);
			}

			// Group read reports ignore the settings and are sent unless the user is only INVITED
			// to the chat.
			if (null != chatInfo && chatInfo.getConversation_id() != null && !chatInfo.getConversation_id().isEmpty()
					&& chatInfo.getEntry_type() != GroupChatEntryTypeEnum.INVITED) {
				curStatus = new ApiDataMessagingMsrpDispositionStatus(
						RcsDeliveryStatusTypeEnum.DISPLAY.toString().toLowerCase(Locale.ROOT),
						RcsDeliveryStatusEnum.DISPLAYED.toString().toLowerCase(Locale.ROOT),
						messageUid, timestamp);
			}
		}

		else if (status.equals(RcsDeliveryStatusEnum.DELIVERED)) {
			curStatus = new ApiDataMessagingMsrpDispositionStatus(
					RcsDeliveryStatusTypeEnum.DELIVERY.toString().toLowerCase(Locale.ROOT),
					RcsDeliveryStatusEnum.DELIVERED.toString().toLowerCase(Locale.ROOT),
					messageUid, timestamp);
		}

		else if (status.equals(RcsDeliveryStatusEnum.FAILED)) {
			// FAILED is reported with the processing type; any other status, not just PROCESSED,
			// is reported as processing/processed.
			curStatus = new ApiDataMessagingMsrpDispositionStatus(
					RcsDeliveryStatusTypeEnum.PROCESSING.toString().toLowerCase(Locale.ROOT),
					RcsDeliveryStatusEnum.FAILED.toString().toLowerCase(Locale.ROOT),
					messageUid, timestamp);
		}

		else {
			curStatus = new ApiDataMessagingMsrpDispositionStatus(
					RcsDeliveryStatusTypeEnum.PROCESSING.toString().toLowerCase(Locale.ROOT),
					RcsDeliveryStatusEnum.PROCESSED.toString().toLowerCase(Locale.ROOT),
					messageUid, timestamp);
		}
		statuses.add(curStatus);

		// statuses always holds one entry, null or not, so the curStatus check is what stops an
		// unset read report.
		if (null == curStatus || statuses.isEmpty()) {
			UtilsLog.d("Messaging", "Outgoing RCS message status is empty !!");
			return;
		}

		execute(() -> {
			ru.telvolin.connect.database.entity.Message message = database.messageDao().getMessage(messageUid, chatId);
			// Without ignoreNullMessage the report is still sent when the message is missing.
			if (null == message && ignoreNullMessage) {
				UtilsLog.d("Messaging", "Outgoing RCS message not found, uid = " + messageUid);
			} else {
				UtilsLog.d("Messaging", " RCS message " + messageUid + " status read " + statuses);
				// In a group with the message found, the report goes to that message's sender
				// instead of the given msisdn.
				String replaceMsisdn = null != conversationId && !conversationId.isEmpty()
						&& null != message ? message.getFromMsisdn() : msisdn;
				ControllerApi.INSTANCE.sendRcsMessageStatus(
						requestId, messageUid, instanceId, replaceMsisdn, statuses,
						conversationId, chat.is_bot_messaging(), getSendRCSMessageStatusCallback(messageUid, chatId));
			}
		});
	}

	private void handleOnSendRCSMessageStatusResponse(String messageUid) {
		UtilsLog.d("Messaging", "Outgoing RCS status accept: " + messageUid);
	}

	/**
	 * messageId holds uid at 0 and chat id at 1. The stored status is rolled back one step so the
	 * rejected report can be retried: DELIVERED to PROCESSED, DISPLAYED to DELIVERED. The log text
	 * names the status before the rollback.
	 */
	private void handleOnSendRCSMessageStatusError(List messageId) {
		String messageUid = (String) messageId.get(0);
		Long chatId = (long) messageId.get(1);
		UtilsLog.d("Messaging", "Outgoing RCS status NOT accept: " + messageUid);
		ru.telvolin.connect.database.entity.Message dbMessage = database.messageDao().getMessage(messageUid, chatId);
		if (dbMessage != null) {
			if (dbMessage.getDeliveryStatus().equals(RcsDeliveryStatusEnum.DELIVERED)) {
				database.messageDao().setRcsMessageStatus(messageUid, chatId, RcsDeliveryStatusEnum.PROCESSED);
				UtilsLog.d("Messaging", "Outgoing RCS status NOT accept, set db status to: DELIVERED");
			} else if (dbMessage.getDeliveryStatus().equals(RcsDeliveryStatusEnum.DISPLAYED)) {
				database.messageDao().setRcsMessageStatus(messageUid, chatId, RcsDeliveryStatusEnum.DELIVERED);
				UtilsLog.d("Messaging", "Outgoing RCS status NOT accept, set db status to: DISPLAYED");
			}
		}
	}

	private void handleOnSendCapabilitiesResponse(String msisdn) {
		UtilsLog.d("Messaging", "Outgoing RCS Capabilities request accept to: " + msisdn);
	}

	private void handleOnSendCapabilitiesError(String msisdn) {
		UtilsLog.d("Messaging", "Outgoing RCS Capabilities request not accepted to: " + msisdn);
	}

	/**
	 * The request is confirmed on every path, including a missing message, a null status, and an
	 * exception from valueOf on an unknown status string.
	 */
	private void handleIncomingMessageStatus(Pair<String, ApiDataMessagingMessageStatusRequest> status) {
		String requestId = status.first;
		ApiDataMessagingMessageStatusRequest request = status.second;
		String msisdn = getMsisdnByInstanceId(request.getInstance_id());
		List<MessagePart> messageParts = getMessagePart(request.getMessage_id(), msisdn);
		if (messageParts == null || request.getMessage_status() == null) {
			ControllerApi.INSTANCE.confirmSmsMessageStatus(requestId);
			return;
		}
		try {
			SmsStatusEnum status_db = SmsStatusEnum.valueOf(request.getMessage_status().toUpperCase());
			UtilsLog.d("Messaging", "Status for message(" + request.getMessage_id() + "): " + request.getMessage_status());
			for (MessagePart messagePart : messageParts) {
				if (null == messagePart.getPartReference()) {
					UtilsLog.d("Messaging", "Status for single part message(" + request.getMessage_id() + ")");
					ru.telvolin.connect.database.entity.Message dbMessage = database.messageDao().getMessage(messagePart.getParentMessageId());
					// DELIVERED and NOT_DELIVERED are final: a parent already there is not
					// overwritten.
					if (!dbMessage.getStatus().equals(SmsStatusEnum.DELIVERED) && !dbMessage.getStatus().equals(SmsStatusEnum.NOT_DELIVERED)) {
						database.messageDao().setMessageStatus(messagePart.getParentMessageId(), status_db);
						UtilsLog.d("Messaging", "Status for single part message(" + request.getMessage_id() + ") set to: " + request.getMessage_status());
					} else {
						UtilsLog.d("Messaging", "Status for single part message(" + request.getMessage_id() + ") was: " + dbMessage.getStatus().name());
					}
					// A part is deleted once it reaches a final status; otherwise its status is
					// updated.
					if (status_db.equals(SmsStatusEnum.DELIVERED) || status_db.equals(SmsStatusEnum.NOT_DELIVERED)) {
						database.messagePartDao().delete(messagePart);
					UtilsLog.d("Messaging", "Status for single part message(" + request.getMessage_id() + ") delete part (" + messagePart.getMessageId() + ")");
					} else {
						database.messagePartDao().updateStatus(messagePart.getMessageId(), status_db);
						UtilsLog.d("Messaging", "Status for single part message(" + request.getMessage_id() + ") set to: " + request.getMessage_status());
					}
				} else {
					UtilsLog.d("Messaging", "Status for multi part message(" + request.getMessage_id() + ")");
					if (!messagePart.getStatus().equals(SmsStatusEnum.DELIVERED) && !messagePart.getStatus().equals(SmsStatusEnum.NOT_DELIVERED)) {
						database.messagePartDao().updateStatus(messagePart.getMessageId(), status_db);
						UtilsLog.d("Messaging", "Status for multi part message(" + request.getMessage_id() + ") set to: " + request.getMessage_status());
					} else {
						UtilsLog.d("Messaging", "Status for multi part message(" + request.getMessage_id() + ") was DELVIVERED or NOT, not update");
					}
					// The parent's status is rebuilt from all of its parts after this part
					// changes.
					List<MessagePart> messageFullPart = database.messagePartDao().getMessageParts(messagePart.getParentMessageId());
					if (messageFullPart != null) {
						// "parts*" flags: every part has the status; "partsIs*" flags: at least one part has it
						boolean partsSent = true;
						boolean partsNotSent = true;
						boolean partsDelivered = true;
						boolean partsNotDelivered = true;
						boolean partsIsNotSent = false;
						boolean partsIsNotDelivered = false;
						// An empty part list leaves every all-parts flag true, so the parent ends
						// as NOT_DELIVERED.
						for (MessagePart mPart : messageFullPart) {
							if (!mPart.getStatus().equals(SmsStatusEnum.SENT)) partsSent = false;
							if (!mPart.getStatus().equals(SmsStatusEnum.NOT_SENT)) partsNotSent = false;
							if (!mPart.getStatus().equals(SmsStatusEnum.DELIVERED)) partsDelivered = false;
							if (!mPart.getStatus().equals(SmsStatusEnum.NOT_DELIVERED)) partsNotDelivered = false;
							if (mPart.getStatus().equals(SmsStatusEnum.NOT_SENT)) partsIsNotSent = true;
							if (mPart.getStatus().equals(SmsStatusEnum.NOT_DELIVERED)) partsIsNotDelivered = true;
						}
						// dbMessageFull is read once, so every check below compares against the
						// parent status from before these updates.
						ru.telvolin.connect.database.entity.Message dbMessageFull = database.messageDao().getMessage(messagePart.getParentMessageId());
						if (!dbMessageFull.getStatus().equals(SmsStatusEnum.DELIVERED) && !dbMessageFull.getStatus().equals(SmsStatusEnum.NOT_DELIVERED)) {
							if (partsSent && (dbMessageFull.getStatus().equals(SmsStatusEnum.SENDING) || dbMessageFull.getStatus().equals(SmsStatusEnum.NOT_SENT))) {
								database.messageDao().setMessageStatus(messagePart.getParentMessageId(), SmsStatusEnum.SENT);
								UtilsLog.d("Messaging", "Status for multi part message summary (" + dbMessageFull.getMessageId() + ") set to: SENT");
							}
							// All parts NOT_SENT removes the part rows; SENT keeps them for later
							// delivery reports.
							if (partsNotSent && (dbMessageFull.getStatus().equals(SmsStatusEnum.SENDING) || dbMessageFull.getStatus().equals(SmsStatusEnum.SENT))) {
								database.messageDao().setMessageStatus(messagePart.getParentMessageId(), SmsStatusEnum.NOT_SENT);
								database.messagePartDao().delete(messageFullPart);
								UtilsLog.d("Messaging", "Status for multi part message summary (" + dbMessageFull.getMessageId() + ") set to: NOT_SENT");
							}
							if (partsDelivered) {
								database.messageDao().setMessageStatus(messagePart.getParentMessageId(), SmsStatusEnum.DELIVERED);
								database.messagePartDao().delete(messageFullPart);
								UtilsLog.d("Messaging", "Status for multi part message summary (" + dbMessageFull.getMessageId() + ") set to: DELIVERED");
							}
							if (partsNotDelivered) {
								database.messageDao().setMessageStatus(messagePart.getParentMessageId(), SmsStatusEnum.NOT_DELIVERED);
								database.messagePartDao().delete(messageFullPart);
								UtilsLog.d("Messaging", "Status for multi part message summary (" + dbMessageFull.getMessageId() + ") set to: NOT_DELIVERED");
							}
							// The "by few parts" checks run last and override the earlier ones:
							// parts SENT, DELIVERED, NOT_DELIVERED give NOT_DELIVERED, and any
							// NOT_SENT part wins over that. Part rows are kept in these cases.
							if (partsIsNotDelivered) {
								database.messageDao().setMessageStatus(messagePart.getParentMessageId(), SmsStatusEnum.NOT_DELIVERED);
								UtilsLog.d("Messaging", "Status for multi part message summary (" + dbMessageFull.getMessageId() + ") set to: NOT_DELIVERED by few parts");
							}
							if (partsIsNotSent) {
								database.messageDao().setMessageStatus(messagePart.getParentMessageId(), SmsStatusEnum.NOT_SENT);
								UtilsLog.d("Messaging", "Status for multi part message summary (" + dbMessageFull.getMessageId() + ") set to: NOT_SENT by few parts");
							}
						} else {
							// The parent is already final, so the remaining parts are no longer
							// needed.
							database.messagePartDao().delete(messageFullPart);
							UtilsLog.d("Messaging", "Status for multi part message summary (" + dbMessageFull.getMessageId() + ") was: " + dbMessageFull.getStatus().name());
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ControllerApi.INSTANCE.confirmSmsMessageStatus(requestId);
	}

	private void handleIncomingRCSMessageStatus(Pair<String, ApiDataMessagingMsrpMessageStatusRequest> status) {
		String requestId = status.first;
		ApiDataMessagingMsrpMessageStatusRequest request = status.second;
		// Only the first disposition status in the request is used; valueOf throws on an unknown
		// status or type.
		ApiDataMessagingMsrpDispositionStatus request_status = (ApiDataMessagingMsrpDispositionStatus) request.getStatuses().get(0);
		String message_id = request_status.getMessage_id();
		RcsDeliveryStatusEnum rdse = RcsDeliveryStatusEnum.valueOf(request_status.getStatus().toUpperCase());
		RcsDeliveryStatusTypeEnum rdste = RcsDeliveryStatusTypeEnum.valueOf(request_status.getType().toUpperCase());

		// An unknown instance returns without confirming the request.
		if (getMsisdnByInstanceId(request.getInstance_id()) == null) {
			return;
		}
		long userId = getUserId(getMsisdnByInstanceId(request.getInstance_id()));
		// Stays -1 when no chat matches; the per-recipient status below is keyed by uid and msisdn
		// and is still recorded.
		long chatId = -1;

		// Group reports are matched by conversation id, one-to-one reports by the recipient
		// msisdn.
		if (null != request.getConversation_id()) {
			ChatInfo chat = database.chatInfoDao().getChat(userId, request.getConversation_id());
			if (null != chat) chatId = chat.getChat_id();
		} else {
			Chat chat = database.chatDao().getChat(userId, request.getTo());
			if (null != chat) chatId = chat.getChatId();
		}
		addStatusToDatabase(chatId, message_id, request.getFrom(), request.getTo(), rdse, rdste);
		ControllerApi.INSTANCE.confirmRcsMessageStatus(requestId);
	}

	private void addStatusToDatabase(long chatId, String messageUid, String fromMsisdn, String toMsisdn, RcsDeliveryStatusEnum rdse, RcsDeliveryStatusTypeEnum rdste) {
		ru.telvolin.connect.database.entity.Message message = database.messageDao().getMessage(messageUid, chatId);
		if (message != null) {
			RcsDeliveryStatusEnum messageStatus = message.getDeliveryStatus();
			// DISPLAYED is terminal: a later report such as a delayed DELIVERED never downgrades
			// it. Any other report also marks the message SEND_ACCEPT.
			if (messageStatus == null || !messageStatus.equals(RcsDeliveryStatusEnum.DISPLAYED)) {
				database.messageDao().setMessageStatus(messageUid, chatId, SmsStatusEnum.SEND_ACCEPT);
				database.messageDao().setRcsMessageStatus(messageUid, chatId, rdse);
				database.messageDao().setRcsMessageDeliveryStatusType(messageUid, chatId, rdste);
			}
			UtilsLog.d("Messaging", "Status for RCS message(" + messageUid + ") set to: " + rdse + ", type to: " + rdste + " on chat " + chatId);
		}
		if (null != toMsisdn) {
			MessageDeliveryStatus msgDelivery = database.messageDao().getRcsMessageDeliveryStatus(messageUid, toMsisdn);
			// Per-recipient status follows the same DISPLAYED rule. A missing row is created
			// first, then updated with a fresh timestamp either way.
			if (msgDelivery == null || !msgDelivery.getDeliveryStatus().equals(RcsDeliveryStatusEnum.DISPLAYED)) {
				if (msgDelivery == null) {
					database.messageDao().addRcsMessageDeliveryStatus(
							MessageDeliveryStatus.Companion.createMessageDeliveryStatus(messageUid, toMsisdn, UtilDate.getTimestampByCurrentTimezone(App.getContext()), rdse));
				}
				database.messageDao().setRcsMessageDeliveryStatus(messageUid, toMsisdn, UtilDate.getTimestampByCurrentTimezone(App.getContext()), rdse);
			}
		}
	}
}
