package ru.telvolin.connect.logic.controllers;
import android.os.Handler;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kotlin.Triple;

import org.json.JSONException;
import org.json.JSONObject;
import ru.tormevex.utils.date.UtilDate;
import ru.tormevex.utils.format.UtilFormatLink;
import ru.zenbeno.lib_async.interfaces.ITaskResultEx;
import ru.zenbeno.lib_utils.logs.UtilsLog;
import ru.telvolin.connect.application.App;
import ru.telvolin.connect.backend.Data.ApiDataAttachment;
import ru.telvolin.connect.backend.Data.ApiDataMessagingMessageSendRequest;
import ru.telvolin.connect.backend.Data.ApiDataMessagingMsrpMessageSendRequest;
import ru.telvolin.connect.database.AppDatabase;
import ru.telvolin.connect.database.MessageDirectionEnum;
import ru.telvolin.connect.database.MessageStatusReadEnum;
import ru.telvolin.connect.database.SmsStatusEnum;
import ru.telvolin.connect.database.entity.ChatInfo;
import ru.telvolin.connect.database.entity.ChatMedia;
import ru.telvolin.connect.database.entity.MessagePart;
import ru.telvolin.connect.database.entity.bot_message_info.Action;
import ru.telvolin.connect.database.entity.bot_message_info.BotMessage;
import ru.telvolin.connect.database.entity.bot_message_info.CalendarAction;
import ru.telvolin.connect.database.entity.bot_message_info.ComposeAction;
import ru.telvolin.connect.database.entity.bot_message_info.ComposeRecordingMessage;
import ru.telvolin.connect.database.entity.bot_message_info.ComposeTextMessage;
import ru.telvolin.connect.database.entity.bot_message_info.Content;
import ru.telvolin.connect.database.entity.bot_message_info.CreateCalendarEvent;
import ru.telvolin.connect.database.entity.bot_message_info.DeviceAction;
import ru.telvolin.connect.database.entity.bot_message_info.DialerAction;
import ru.telvolin.connect.database.entity.bot_message_info.GeneralPurposeCard;
import ru.telvolin.connect.database.entity.bot_message_info.GeneralPurposeCardCarousel;
import ru.telvolin.connect.database.entity.bot_message_info.LayoutCard;
import ru.telvolin.connect.database.entity.bot_message_info.LayoutCarousel;
import ru.telvolin.connect.database.entity.bot_message_info.Location;
import ru.telvolin.connect.database.entity.bot_message_info.MapAction;
import ru.telvolin.connect.database.entity.bot_message_info.Media;
import ru.telvolin.connect.database.entity.bot_message_info.PhoneNumber;
import ru.telvolin.connect.database.entity.bot_message_info.Postback;
import ru.telvolin.connect.database.entity.bot_message_info.Reply;
import ru.telvolin.connect.database.entity.bot_message_info.RequestDeviceSpecifics;
import ru.telvolin.connect.database.entity.bot_message_info.SettingsAction;
import ru.telvolin.connect.database.entity.bot_message_info.ShowLocation;
import ru.telvolin.connect.database.entity.bot_message_info.Suggestion;
import ru.telvolin.connect.database.entity.bot_message_info.Url;
import ru.telvolin.connect.database.entity.bot_message_info.UrlAction;
import ru.telvolin.connect.helpers.HelperHtml;
import ru.telvolin.connect.helpers.HelperMediaContent;
import ru.telvolin.connect.helpers.chats.HelperChat;
import ru.telvolin.connect.helpers.messaging.HelperMessaging;
import ru.telvolin.connect.logic.controllers.send_message.ControllerSendMediaMessage;
import ru.telvolin.connect.logic.controllers.send_message.RevokeController;
import ru.telvolin.connect.screens.contacts_information.view_holder.BaseChatMediaVH;

/**
 * Persists incoming bot payloads and multipart SMS, and stores then sends outgoing SMS text, RCS
 * text and voice messages. Every outgoing path writes to the database first and sends afterwards.
 */
public final class ControllerMessenger {
  private final AppDatabase database;
  private final Handler messagesHandler;

  /**
   * Id of the chat that is open now, or null when none is open. It decides whether an assembled
   * incoming message is stored as read. It is volatile so a change made on another thread is seen
   * here.
   */
  private volatile Long currentChatId = null;


  /**
   * Stores the bot card tree from the message JSON and the bot suggestions from the request. The
   * two blocks have separate try blocks, so a failure in the card payload does not skip the
   * suggestions. Parse failures are only logged, and only for bot messaging requests.
   */
  private void saveBotTextMessage(ApiDataMessagingMsrpMessageSendRequest req, String strJSON, long messageId, ChatInfo chat) {
    try {
      JSONObject obj = new JSONObject(strJSON);
      BotMessage botMessages = new Gson().fromJson(obj.get("message").toString(), BotMessage.class);
      botMessages.setMessageId(messageId);
      // Each row is inserted before its children, because the id returned by add becomes the
      // children's parent key.
      database.botMessageDao().add(botMessages);
      GeneralPurposeCard generalPurposeCard = botMessages.getGeneralPurposeCard();
      if (generalPurposeCard != null) {
        generalPurposeCard.setMessageId(messageId);
        long generalPurposeCardId = database.botMessageDao().add(generalPurposeCard);
        LayoutCard layoutCard = generalPurposeCard.getLayout();
        if (layoutCard != null) {
          layoutCard.setCardId(generalPurposeCardId);
          database.botMessageDao().add(layoutCard);
        }
        Content content = generalPurposeCard.getContent();
        if (content != null) {
          content.setCardId(generalPurposeCardId);
          // The card's content hangs off the card row id. Carousel contents below use the carousel
          // id instead.
          updateContent(content);
        }
      }

      GeneralPurposeCardCarousel generalPurposeCardCarousel = botMessages.getGeneralPurposeCardCarousel();
      if (generalPurposeCardCarousel != null) {
        generalPurposeCardCarousel.setMessageId(messageId);
        long generalPurposeCardCarouselId = database.botMessageDao().add(generalPurposeCardCarousel);
        LayoutCarousel layoutCarousel = generalPurposeCardCarousel.getLayout();
        if (layoutCarousel != null) {
          layoutCarousel.setCarouselId(generalPurposeCardCarouselId);
          database.botMessageDao().add(layoutCarousel);
        }
        List<Content> contentList = generalPurposeCardCarousel.getContent();
        if (contentList != null) {
          for (Content content : contentList) {
            content.setCarouselId(generalPurposeCardCarouselId);
            updateContent(content);
          }
        }
      }
    } catch (JsonIOException | JSONException ex1) {
      if (req.is_bot_messaging()) {
        UtilsLog.d("Messaging", "Bot JSON reached; msg uid: " + req.getMessage_id());
      }
    }

    try {
      Type experienceListType = new TypeToken<ArrayList<Suggestion>>() {
      }.getType();

      // NullPointerException is caught too, so an absent suggestions string or list is skipped and
      // only logged.
      JSONObject obj = new JSONObject(req.getBot_suggestions());
      ArrayList<Suggestion> videoParams = new Gson().fromJson(obj.get("suggestions").toString(), experienceListType);
      // Top-level suggestions attach to the message, with 0 as the content id meaning "no
      // content".
      updateCardSuggestionList(messageId, 0L, videoParams);
    } catch (JsonIOException | JSONException | NullPointerException ex1) {
      if (req.is_bot_messaging()) {
        UtilsLog.d("Messaging", "Bot JSON reached; msg uid: " + req.getMessage_id());
      }
    }
  }

  /**
   * Null content is ignored. The content row is inserted first so its id can key the media and the
   * suggestions.
   */
  private void updateContent(Content content) {
    if (content != null) {
      long contentId = database.botMessageDao().add(content);
      Media media = content.getMedia();
      if (media != null) {
        media.setContentId(contentId);
        database.botMessageDao().add(media);
      }
      List<Suggestion> suggestions = content.getSuggestions();
      if (suggestions != null) {
        // Content suggestions carry message id 0 and belong to the content row instead.
        updateCardSuggestionList(0L, contentId, suggestions);
      }
    }
  }

  /**
   * Saves each suggestion with its reply or action subtree, parent before child. An empty list
   * writes nothing.
   */
  private void updateCardSuggestionList(Long messageId, long contentId, List<Suggestion> suggestions) {
    for (Suggestion suggestion : suggestions) {
      suggestion.setMessageId(messageId);
      suggestion.setContentId(contentId);
      long suggestionId = database.botMessageDao().add(suggestion);
      Reply reply = suggestion.getReply();
      if (reply != null) {
        reply.setSuggestionId(suggestionId);
        long replyId = database.botMessageDao().add(reply);
        Postback postback = reply.getPostback();
        // A postback row can belong to a reply or to an action. The setter used tells which one
        // owns it.
        if (postback != null) {
          postback.setReplyId(replyId);
          database.botMessageDao().add(postback);
        }
      }
      Action action = suggestion.getAction();
      if (action != null) {
        action.setSuggestionId(suggestionId);
        long actionId = database.botMessageDao().add(action);
        Postback postback = action.getPostback();
        if (postback != null) {
          postback.setActionId(actionId);
          database.botMessageDao().add(postback);
        }
        DialerAction dialerAction = action.getDialerAction();
        if (dialerAction != null) {
          dialerAction.setActionId(actionId);
          long dialerId = database.botMessageDao().add(dialerAction);
          PhoneNumber dialPhoneNumber = dialerAction.getDialPhoneNumber();
          if (dialPhoneNumber != null) {
            // All three phone numbers point at the same dialer row. The setter used records which
            // dialer field the number fills.
            dialPhoneNumber.setDialPhoneNumber(dialerId);
            database.botMessageDao().add(dialPhoneNumber);
          }
          PhoneNumber dialEnrichedCall = dialerAction.getDialEnrichedCall();
          if (dialEnrichedCall != null) {
            dialEnrichedCall.setDialEnrichedCall(dialerId);
            database.botMessageDao().add(dialEnrichedCall);
          }
          PhoneNumber dialVideoCall = dialerAction.getDialVideoCall();
          if (dialVideoCall != null) {
            dialVideoCall.setDialVideoCall(dialerId);
            database.botMessageDao().add(dialVideoCall);
          }
        }
        UrlAction urlAction = action.getUrlAction();
        if (urlAction != null) {
          urlAction.setActionId(actionId);
          long urlId = database.botMessageDao().add(urlAction);
          Url openUrl = urlAction.getOpenUrl();
          if (openUrl != null) {
            openUrl.setUrlActionId(urlId);
            database.botMessageDao().add(openUrl);
          }
        }
        MapAction mapAction = action.getMapAction();
        if (mapAction != null) {
          mapAction.setActionId(actionId);
          long mapId = database.botMessageDao().add(mapAction);
          ShowLocation showLocation = mapAction.getShowLocation();
          if (showLocation != null) {
            // The show-location row is keyed by the map action row id, not the generic action id.
            showLocation.setActionId(mapId);
            long showLocationId = database.botMessageDao().add(showLocation);
            Location location = showLocation.getLocation();
            if (location != null) {
              location.setShowLocationId(showLocationId);
              database.botMessageDao().add(location);
            }
          }
          Url requestLocationPush = mapAction.getRequestLocationPush();
          if (requestLocationPush != null) {
            requestLocationPush.setMapActionId(mapId);
            database.botMessageDao().add(requestLocationPush);
          }
        }
        CalendarAction calendarAction = action.getCalendarAction();
        if (calendarAction != null) {
          calendarAction.setActionId(actionId);
          long calendarId = database.botMessageDao().add(calendarAction);
          CreateCalendarEvent createCalendarEvent = calendarAction.getCreateCalendarEvent();
          if (createCalendarEvent != null) {
            createCalendarEvent.setActionId(calendarId);
            database.botMessageDao().add(createCalendarEvent);
          }
        }
        ComposeAction composeAction = action.getComposeAction();
        if (composeAction != null) {
          composeAction.setActionId(actionId);
          long composeId = database.botMessageDao().add(composeAction);
          ComposeTextMessage composeTextMessage = composeAction.getComposeTextMessage();
          if (composeTextMessage != null) {
            composeTextMessage.setComposeId(composeId);
            database.botMessageDao().add(composeTextMessage);
          }
          ComposeRecordingMessage composeRecordingMessage = composeAction.getComposeRecordingMessage();
          if (composeRecordingMessage != null) {
            composeRecordingMessage.setComposeId(composeId);
            database.botMessageDao().add(composeRecordingMessage);
          }
        }
        DeviceAction deviceAction = action.getDeviceAction();
        if (deviceAction != null) {
          deviceAction.setActionId(actionId);
          long deviceId = database.botMessageDao().add(deviceAction);
          RequestDeviceSpecifics requestDeviceSpecifics = deviceAction.getRequestDeviceSpecifics();
          if (requestDeviceSpecifics != null) {
            requestDeviceSpecifics.setActionDeviceId(deviceId);
            database.botMessageDao().add(requestDeviceSpecifics);
          }
        }
        SettingsAction settingsAction = action.getSettingsAction();
        if (settingsAction != null) {
          settingsAction.setActionId(actionId);
          database.botMessageDao().add(settingsAction);
        }
      }
    }
  }

  /**
   * Reassembles an incoming multipart SMS. Returns the full text once all parts are present,
   * otherwise null.
   */
  private String addMessagePart(ApiDataMessagingMessageSendRequest request, String ourMsisdn, long chatId) {
    // An assembled message is marked read only if its chat is open at that moment.
    boolean isCurrent = currentChatId != null && currentChatId == chatId;
    MessageStatusReadEnum statusRead = isCurrent ? MessageStatusReadEnum.READ : MessageStatusReadEnum.UNREAD;
    int partTotal = request.getPart_total();
    // Stored parts are matched by our number, the sender and the part reference.
    List<MessagePart> parts = database.messagePartDao().getMessageParts(ourMsisdn, request.getFrom(), request.getPart_reference());
    if (parts == null) {
      parts = new ArrayList<>();
    }
    MessagePart part = newMessagePart(chatId, MessageDirectionEnum.INCOMING, request, SmsStatusEnum.INCOMING_SAVE, null);
    // The new part is only in memory at this point. It is saved below only if the message is still
    // incomplete.
    parts.add(part);
    // Completion is judged by the number of parts, not by which part numbers are present. Example:
    // part total 3, two parts stored, and this third one arrives, so the size is 3 and the text is
    // assembled.
    if (partTotal == parts.size()) {
      // Parts can arrive in any order, so they are sorted by part number before joining.
      Collections.sort(parts, (f, s) -> Integer.compare(f.getPartNumber(), s.getPartNumber()));
      StringBuilder builder = new StringBuilder();
      for (MessagePart mp : parts) {
        builder.append(mp.getContent());
      }
      ru.telvolin.connect.database.entity.Message msg = ru.telvolin.connect.database.entity.Message.Companion.createIncomingText(chatId, builder.toString(), request.getDate(), statusRead, request.getFrom(), null);
      long id = database.messageDao().add(msg);
      // Once the whole message is saved, its parts are removed.
      database.messagePartDao().delete(parts);
      UtilsLog.d("Messaging", "Incoming multipart message full:" + msg.getContent() + ", id:" + id);
      return builder.toString();
    } else {
      long id = database.messagePartDao().add(part);
      UtilsLog.d("Messaging", "Incoming part(" + request.getPart_number() + "): " + request.getContent() + ", partId:" + id);
    }
    return null;
  }

  /**
   * An invisible message is stored only as a message part with INVISIBLE status. No message row is
   * created.
   */
  private void addInvisibleMsg(ApiDataMessagingMessageSendRequest req, long chatId) {
    MessagePart part = newMessagePart(chatId, MessageDirectionEnum.INCOMING, req, SmsStatusEnum.INVISIBLE, null);
    database.messagePartDao().add(part);
    UtilsLog.d("Messaging", "Incoming invisible message");
  }

  /**
   * The triple holds the sender, the receiver and the text.
   */
  private void handleOutgoingTextMessage(Triple<String, String, String> triple) {
    String senderMsisdn = triple.component1();
    String receiverMsisdn = triple.component2();
    String text = triple.component3();
    // Разбиваем сообщение на части, если нужно
    boolean isAscii = HelperMessaging.isASCII(text);
    ArrayList<String> messageParts = HelperMessaging.splitMessage(text, isAscii);
    String ourMsisdn = getMsisdnByInstanceId(senderMsisdn);
    long userId = getUserId(ourMsisdn);
    boolean isBot = isChatBot(userId, receiverMsisdn);
    long chatId = getChatId(userId, receiverMsisdn, isBot);
    Long timestamp = UtilDate.getTimestampByCurrentTimezone(App.getContext());
    // Сохраняем сообщение в БД
    ru.telvolin.connect.database.entity.Message msg = ru.telvolin.connect.database.entity.Message.Companion.createOutgoingText(chatId, text, timestamp, receiverMsisdn, null, isBot);

    // The whole message is saved first so that every part can carry its id.
    long messageId = database.messageDao().add(msg);
    // Сохраняем каждую часть
    int partTotal = messageParts.size();
    // Only a multipart message gets a shared part id. A single part keeps a null reference, number
    // and total.
    Integer messagePartId = partTotal > 1 ? HelperMessaging.nextPartId() : null;
    // Part numbers start at 1.
    int partNumber = 1;
    ArrayList<Pair<Long, MessagePart>> dbParts = new ArrayList<>();
    for (String part : messageParts) {
      // Сохраняем часть сообщения в БД
      MessagePart msgPart = MessagePart.Companion.createDefaultMessagePart(chatId,
              MessageDirectionEnum.OUTGOING,
              HelperMessaging.nextMessageId(),
              messagePartId,
              messagePartId != null ? partNumber : null,
              messagePartId != null ? partTotal : null,
              ourMsisdn,
              receiverMsisdn,
              part,
              isAscii ? "ascii" : "utf8",
              timestamp,
              false,
              true,
              SmsStatusEnum.SENDING,
              messageId);
      // Parts are saved before sending, so each send callback can address its row by id.
      long msgPartId = database.messagePartDao().add(msgPart);
      dbParts.add(new Pair<>(msgPartId, msgPart));
      partNumber++;
    }

    // Отправляем сообщение
    execute(() -> {
      UtilsLog.d("Messaging", "Outgoing message: " + text);
      // Отправляем все части сообщения
      for (Pair<Long, MessagePart> pair : dbParts) {
        Long partId = pair.first;
        MessagePart messagePart = pair.second;
        // Отправляем часть
        ControllerApi.INSTANCE.sendTextSmsMessage(
                senderMsisdn,
                messagePart,
                getSendMessageCallback(partId, messagePart));
      }
    });
  }

  /**
   * The list holds the sender, the receiver and the text, at indexes 0 to 2.
   */
  private void handleOutgoingRcsTextMessage(List<String> triple) {
    String senderMsisdn = triple.get(0);
    String receiverMsisdn = triple.get(1);
    String text = triple.get(2);
    String ourMsisdn = getMsisdnByInstanceId(senderMsisdn);
    long userId = getUserId(ourMsisdn);
    boolean isBot = isChatBot(userId, receiverMsisdn);
    long chatId = getChatId(userId, receiverMsisdn, isBot);
    ChatInfo chat = getChatInfo(chatId);
    // Формируем сообщение
    ru.telvolin.connect.database.entity.Message message = ru.telvolin.connect.database.entity.Message.Companion.createOutgoingRCSText(chatId,
            text,
            receiverMsisdn,
            chat != null ? chat.getConversation_id() : null,
            isBot);
    // Сохраняем в базу
    long id = database.messageDao().add(message);
    // The generated id is written back because the revoke step and the callbacks read it from the
    // message.
    message.setMessageId(id);
    // Отправляем сообщение
    execute(() -> {
      // A message whose whole trimmed text is a link also fetches preview tags. The text is still
      // sent either way.
      if (HelperHtml.INSTANCE.isUrl(message.getContent().trim())) {
        ControllerApi.INSTANCE.getHtmlOgTags(UtilFormatLink.addHttpPrefixIfNotExists(getLink(message.getContent().trim())).trim(), true, getHtmlOgTagsDownloadCallback(message, chatId, userId, receiverMsisdn));
      }
      UtilsLog.d("Messaging", "Outgoing RCS text message : " + text);
      ControllerApi.INSTANCE.sendRCSTextMessage(senderMsisdn,
              message,
              ourMsisdn,
              receiverMsisdn,
              isBot,
              getMailingRecipients(chat),
              getSendRCSMessageCallback(message.getUid(), chatId));
      // Only virtual accounts register the sent message for revoking.
      if (ControllerAuth.INSTANCE.isVirtual()) {
        RevokeController.INSTANCE.addMessage(message.getMessageId(), null);
      }
    });
  }

  /**
   * The list holds the sender, receiver, file path, playing length and link, at indexes 0 to 4.
   * Each is cast to its type, so a wrong type throws ClassCastException.
   */
  private void handleOutgoingVoiceMessage(List<Object> obj) {
    String senderMsisdn = (String) obj.get(0);
    String receiverMsisdn = (String) obj.get(1);
    String filePath = (String) obj.get(2);
    Long playingLength = (Long) obj.get(3);
    String link = (String) obj.get(4);
    String ourMsisdn = getMsisdnByInstanceId(senderMsisdn);
    long userId = getUserId(ourMsisdn);
    boolean isBot = isChatBot(userId, receiverMsisdn);
    long chatId = getChatId(userId, receiverMsisdn, isBot);
    Long timestamp = UtilDate.getTimestampByCurrentTimezone(App.getContext());
    // Формируем сообщение
    ChatInfo chat = getChatInfo(chatId);
    ru.telvolin.connect.database.entity.Message message = ru.telvolin.connect.database.entity.Message.Companion.createOutgoingVoice(chatId, filePath, timestamp, receiverMsisdn, chat != null ? chat.getConversation_id() : null, isBot);
    // When a link is given, it is stored as the content title.
    if (link != null) {
      message.setContentTitle(link);
    }
    message.setUploadProgress(1f);
    message.setMessageId(database.messageDao().add(message));
    File file = new File(filePath);
    // Если файл есть на диске, добавляем медиа контент в базу
    if (file.exists()) {
      // Добавляем запись о медиа контенте в БД
      HelperChat.INSTANCE.runInNewThreadAndWait(() -> {
        database.chatMediaDao().add(ChatMedia.Companion.createChatMedia(
                message.getMessageId(),
                message.getUid(),
                chatId,
                userId,
                receiverMsisdn,
                file.getName(),
                HelperMediaContent.INSTANCE.getFormatFileFrom(filePath),
                filePath,
                file.length(),
                BaseChatMediaVH.MediaType.AUDIO,
                new Date(timestamp)));
        ControllerSendMediaMessage.INSTANCE.updateUploadProgress(message.getUid(), message.getChatId(), 1f);
        return null;
      });
    }
    // Отправляем файл
    messagesHandler.postDelayed(() -> {
      execute(() -> {
        // Разбиваем файл на чанки
        List<String> chunks = ControllerFileDownloader.INSTANCE.splitMessageContent(message);
        // Получаем id набора файлов
        String chunksId = ControllerFileDownloader.INSTANCE.getChunksId(message);
        // With more than one chunk, the chunk total is saved first and the upload starts at chunk
        // 0. Otherwise the whole file is sent in one upload.
        if (chunks.size() > 1) {
          // Обновляем количество отправляемых фрагментов
          updateMessageChunksTotal(message, chunks.size());
          // Отправляем первый фрагмент
          uploadChunkedFile(chatId, message, null, chunks, chunksId, 0);
        } else {
          ControllerApi.INSTANCE.uploadFile(filePath,
                  null,
                  getUploadDownloadProgressCallback(message),
                  null,
                  new ITaskResultEx<ApiDataAttachment>() {
                    @Override
                    public void result(ApiDataAttachment result) {
                      sendUploadedVoiceMessage(senderMsisdn, ourMsisdn, receiverMsisdn, chatId, message, result, chat, playingLength);
                    }

                    @Override
                    public void error(String code, String errorMessage) {
                      // Only code "503" counts as service unavailable. A null code does not.
                      boolean isServiceUnavailable = code != null && code.equals("503");
                      onSendRCSMessageError(message.getUid(), chatId, isServiceUnavailable);
                    }
                  });
        }
      });
    }, 200);
  }

}
