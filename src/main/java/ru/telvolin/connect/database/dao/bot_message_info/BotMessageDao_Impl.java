package ru.telvolin.connect.database.dao.bot_message_info;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.telvolin.connect.database.CardImageAlignmentEnum;
import ru.telvolin.connect.database.CardOrientationEnum;
import ru.telvolin.connect.database.CardWidthEnum;
import ru.telvolin.connect.database.converter.MessageEntityRowConverter;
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

/**
 * Room implementation of BotMessageDao. Each part of a bot card is its own row in its own table, linked
 * by the id of its parent; a row is written and read with its own columns, and the nested parts are
 * read by the callers one level at a time (the embedded copies of the parent tables stay empty).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BotMessageDao_Impl implements BotMessageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BotMessage> __insertionAdapterOfBotMessage;

  private final EntityInsertionAdapter<LayoutCard> __insertionAdapterOfLayoutCard;

  private final EntityInsertionAdapter<GeneralPurposeCard> __insertionAdapterOfGeneralPurposeCard;

  private final EntityInsertionAdapter<Media> __insertionAdapterOfMedia;

  private final EntityInsertionAdapter<Content> __insertionAdapterOfContent;

  private final EntityInsertionAdapter<Url> __insertionAdapterOfUrl;

  private final EntityInsertionAdapter<ComposeTextMessage> __insertionAdapterOfComposeTextMessage;

  private final EntityInsertionAdapter<ComposeRecordingMessage> __insertionAdapterOfComposeRecordingMessage;

  private final EntityInsertionAdapter<PhoneNumber> __insertionAdapterOfPhoneNumber;

  private final EntityInsertionAdapter<UrlAction> __insertionAdapterOfUrlAction;

  private final EntityInsertionAdapter<Location> __insertionAdapterOfLocation;

  private final EntityInsertionAdapter<Action> __insertionAdapterOfAction;

  private final EntityInsertionAdapter<ComposeAction> __insertionAdapterOfComposeAction;

  private final EntityInsertionAdapter<Reply> __insertionAdapterOfReply;

  private final EntityInsertionAdapter<CalendarAction> __insertionAdapterOfCalendarAction;

  private final EntityInsertionAdapter<MapAction> __insertionAdapterOfMapAction;

  private final EntityInsertionAdapter<DialerAction> __insertionAdapterOfDialerAction;

  private final EntityInsertionAdapter<Postback> __insertionAdapterOfPostback;

  private final EntityInsertionAdapter<Suggestion> __insertionAdapterOfSuggestion;

  private final EntityInsertionAdapter<CreateCalendarEvent> __insertionAdapterOfCreateCalendarEvent;

  private final EntityInsertionAdapter<LayoutCarousel> __insertionAdapterOfLayoutCarousel;

  private final EntityInsertionAdapter<SettingsAction> __insertionAdapterOfSettingsAction;

  private final EntityInsertionAdapter<DeviceAction> __insertionAdapterOfDeviceAction;

  private final EntityInsertionAdapter<ShowLocation> __insertionAdapterOfShowLocation;

  private final EntityInsertionAdapter<RequestDeviceSpecifics> __insertionAdapterOfRequestDeviceSpecifics;

  private final EntityInsertionAdapter<GeneralPurposeCardCarousel> __insertionAdapterOfGeneralPurposeCardCarousel;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSuggestionWidthType;

  public BotMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBotMessage = new EntityInsertionAdapter<BotMessage>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bot_messages` (`val_id`,`message_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BotMessage value) {
        if (value.getVal_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getVal_id());
        }
        stmt.bindLong(2, value.getMessageId());
      }
    };
    this.__insertionAdapterOfLayoutCard = new EntityInsertionAdapter<LayoutCard>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bot_messages_layout_card` (`val_id`,`bot_messages_card_id`,`card_orientation`,`card_alignment`,`title_font_style`,`description_font_style`,`css`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LayoutCard value) {
        if (value.getVal_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getVal_id());
        }
        stmt.bindLong(2, value.getCardId());
        {
          final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toCardOrientationEnumValue(value.getCardOrientation());
          if (_tmpRowValue == null) {
            stmt.bindNull(3);
          } else {
            stmt.bindLong(3, _tmpRowValue);
          }
        }
        {
          final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toCardImageAlignmentEnumValue(value.getImageAlignment());
          if (_tmpRowValue == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindLong(4, _tmpRowValue);
          }
        }
        {
          final String _tmpRowValue = MessageEntityRowConverter.INSTANCE.toList(value.getTitleFontStyle());
          stmt.bindString(5, _tmpRowValue);
        }
        {
          final String _tmpRowValue = MessageEntityRowConverter.INSTANCE.toList(value.getDescriptionFontStyle());
          stmt.bindString(6, _tmpRowValue);
        }
        if (value.getStyle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStyle());
        }
      }
    };
    this.__insertionAdapterOfGeneralPurposeCard = new EntityInsertionAdapter<GeneralPurposeCard>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bot_messages_card` (`val_id`,`message_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GeneralPurposeCard value) {
        if (value.getVal_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getVal_id());
        }
        stmt.bindLong(2, value.getMessageId());
      }
    };
    this.__insertionAdapterOfMedia = new EntityInsertionAdapter<Media>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bot_messages_content_media` (`val_id`,`content_id`,`media_url`,`media_content_type`,`media_file_size`,`thumbnail_url`,`thumbnail_content_type`,`thumbnail_file_size`,`height`,`content_description`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Media value) {
        if (value.getVal_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getVal_id());
        }
        stmt.bindLong(2, value.getContentId());
        if (value.getMediaUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMediaUrl());
        }
        if (value.getMediaContentType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMediaContentType());
        }
        if (value.getMediaFileSize() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getMediaFileSize());
        }
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getThumbnailUrl());
        }
        if (value.getThumbnailContentType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getThumbnailContentType());
        }
        if (value.getThumbnailFileSize() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getThumbnailFileSize());
        }
        {
          final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toCardMediaHeightEnumValue(value.getHeight());
          if (_tmpRowValue == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindLong(9, _tmpRowValue);
          }
        }
        if (value.getContentDescription() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getContentDescription());
        }
      }
    };
    this.__insertionAdapterOfContent = new EntityInsertionAdapter<Content>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bot_messages_content` (`val_id`,`bot_messages_card_id`,`bot_messages_carousel_id`,`title`,`description`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Content value) {
        if (value.getVal_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getVal_id());
        }
        stmt.bindLong(2, value.getCardId());
        stmt.bindLong(3, value.getCarouselId());
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
      }
    };
    this.__insertionAdapterOfUrl = new EntityInsertionAdapter<Url>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bot_messages_content_urls` (`val_id`,`url_action_id`,`map_action_id`,`url`,`application`,`viewMode`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Url value) {
        if (value.getVal_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getVal_id());
        }
        stmt.bindLong(2, value.getUrlActionId());
        stmt.bindLong(3, value.getMapActionId());
        if (value.getUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUrl());
        }
        {
          final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toCardUrlApplicationEnumValue(value.getApplication());
          if (_tmpRowValue == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindLong(5, _tmpRowValue);
          }
        }
        {
          final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toCardUrlViewModeEnumValue(value.getViewMode());
          if (_tmpRowValue == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindLong(6, _tmpRowValue);
          }
        }
      }
    };
    this.__insertionAdapterOfComposeTextMessage = new EntityInsertionAdapter<ComposeTextMessage>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bot_messages_content_suggestion_action_compose_message` (`val_id`,`compose_id`,`phone_number`,`text`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComposeTextMessage value) {
        if (value.getVal_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getVal_id());
        }
        stmt.bindLong(2, value.getComposeId());
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhoneNumber());
        }
        if (value.getText() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getText());
        }
      }
    };
    this.__insertionAdapterOfComposeRecordingMessage = new EntityInsertionAdapter<ComposeRecordingMessage>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bot_messages_content_suggestion_action_compose_recording` (`val_id`,`compose_id`,`phone_number`,`type`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComposeRecordingMessage value) {
        if (value.getVal_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getVal_id());
        }
        stmt.bindLong(2, value.getComposeId());
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhoneNumber());
        }
        {
          final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toCardComposeRecordingMessageEnumValue(value.getType());
          if (_tmpRowValue == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindLong(4, _tmpRowValue);
          }
        }
      }
    };
    this.__insertionAdapterOfPhoneNumber = new EntityInsertionAdapter<PhoneNumber>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bot_messages_content_phone_numbers` (`val_id`,`dial_phone_number`,`dial_enriched_call`,`dial_video_call`,`phone_number`,`subject`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhoneNumber value) {
        if (value.getVal_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getVal_id());
        }
        stmt.bindLong(2, value.getDialPhoneNumber());
        stmt.bindLong(3, value.getDialEnrichedCall());
        stmt.bindLong(4, value.getDialVideoCall());
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPhoneNumber());
        }
        if (value.getSubject() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSubject());
        }
      }
    };
    this.__insertionAdapterOfUrlAction = new EntityInsertionAdapter<UrlAction>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bot_messages_content_suggestion_action_url` (`val_id`,`suggestion_action_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UrlAction value) {
        if (value.getVal_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getVal_id());
        }
        stmt.bindLong(2, value.getActionId());
      }
    };
    this.__insertionAdapterOfLocation = new EntityInsertionAdapter<Location>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bot_messages_content_suggestion_action_map_location` (`val_id`,`show_location_id`,`latitude`,`longitude`,`label`,`query`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Location value) {
        if (value.getVal_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getVal_id());
        }
        stmt.bindLong(2, value.getShowLocationId());
        if (value.getLatitude() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getLongitude());
        }
        if (value.getLabel() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLabel());
        }
        if (value.getQuery() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getQuery());
        }
      }
    };
    this.__insertionAdapterOfAction = new EntityInsertionAdapter<Action>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bot_messages_content_suggestion_action` (`val_id`,`suggestion_id`,`display_text`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Action value) {
        if (value.getVal_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getVal_id());
        }
        stmt.bindLong(2, value.getSuggestionId());
        if (value.getDisplayText() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDisplayText());
        }
      }
    };
    this.__insertionAdapterOfComposeAction = new EntityInsertionAdapter<ComposeAction>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bot_messages_content_suggestion_action_compose` (`val_id`,`suggestion_action_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComposeAction value) {
        if (value.getVal_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getVal_id());
        }
        stmt.bindLong(2, value.getActionId());
      }
    };
    this.__insertionAdapterOfReply = new EntityInsertionAdapter<Reply>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bot_messages_content_suggestion_reply` (`val_id`,`suggestion_id`,`display_text`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reply value) {
        if (value.getVal_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getVal_id());
        }
        stmt.bindLong(2, value.getSuggestionId());
        if (value.getDisplayText() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDisplayText());
        }
      }
    };
    this.__insertionAdapterOfCalendarAction = new EntityInsertionAdapter<CalendarAction>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bot_messages_content_suggestion_action_calendar` (`val_id`,`suggestion_action_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CalendarAction value) {
        if (value.getVal_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getVal_id());
        }
        stmt.bindLong(2, value.getActionId());
      }
    };
    this.__insertionAdapterOfMapAction = new EntityInsertionAdapter<MapAction>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bot_messages_content_suggestion_action_map` (`val_id`,`suggestion_action_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MapAction value) {
        if (value.getVal_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getVal_id());
        }
        stmt.bindLong(2, value.getActionId());
      }
    };
    this.__insertionAdapterOfDialerAction = new EntityInsertionAdapter<DialerAction>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bot_messages_content_suggestion_action_dialer` (`val_id`,`suggestion_action_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DialerAction value) {
        if (value.getVal_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getVal_id());
        }
        stmt.bindLong(2, value.getActionId());
      }
    };
    this.__insertionAdapterOfPostback = new EntityInsertionAdapter<Postback>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bot_messages_content_suggestion_reply_postback` (`val_id`,`reply_id`,`suggestion_action_id`,`data`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Postback value) {
        if (value.getVal_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getVal_id());
        }
        stmt.bindLong(2, value.getReplyId());
        stmt.bindLong(3, value.getActionId());
        if (value.getData() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getData());
        }
      }
    };
    this.__insertionAdapterOfSuggestion = new EntityInsertionAdapter<Suggestion>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bot_messages_content_suggestion` (`val_id`,`content_id`,`message_id`,`width_type`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Suggestion value) {
        if (value.getVal_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getVal_id());
        }
        stmt.bindLong(2, value.getContentId());
        stmt.bindLong(3, value.getMessageId());
        {
          final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toWidthTypeValue(value.getWidthType());
          if (_tmpRowValue == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindLong(4, _tmpRowValue);
          }
        }
      }
    };
    this.__insertionAdapterOfCreateCalendarEvent = new EntityInsertionAdapter<CreateCalendarEvent>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bot_messages_content_suggestion_action_calendar_event` (`val_id`,`calendar_action_id`,`start_time`,`end_time`,`title`,`description`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CreateCalendarEvent value) {
        if (value.getVal_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getVal_id());
        }
        stmt.bindLong(2, value.getActionId());
        if (value.getStartTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStartTime());
        }
        if (value.getEndTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEndTime());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
      }
    };
    this.__insertionAdapterOfLayoutCarousel = new EntityInsertionAdapter<LayoutCarousel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bot_messages_layout_carousel` (`val_id`,`bot_messages_carousel_id`,`card_width`,`title_font_style`,`description_font_style`,`css`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LayoutCarousel value) {
        if (value.getVal_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getVal_id());
        }
        stmt.bindLong(2, value.getCarouselId());
        {
          final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toCardWidthEnumValue(value.getCardWidth());
          if (_tmpRowValue == null) {
            stmt.bindNull(3);
          } else {
            stmt.bindLong(3, _tmpRowValue);
          }
        }
        {
          final String _tmpRowValue = MessageEntityRowConverter.INSTANCE.toList(value.getTitleFontStyle());
          stmt.bindString(4, _tmpRowValue);
        }
        {
          final String _tmpRowValue = MessageEntityRowConverter.INSTANCE.toList(value.getDescriptionFontStyle());
          stmt.bindString(5, _tmpRowValue);
        }
        if (value.getStyle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStyle());
        }
      }
    };
    this.__insertionAdapterOfSettingsAction = new EntityInsertionAdapter<SettingsAction>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bot_messages_content_suggestion_action_settings` (`val_id`,`suggestion_action_id`,`disable_anonymization`,`enable_displayed_notifications`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SettingsAction value) {
        if (value.getVal_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getVal_id());
        }
        stmt.bindLong(2, value.getActionId());
        if (value.getDisableAnonymization() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDisableAnonymization());
        }
        if (value.getEnableDisplayedNotifications() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEnableDisplayedNotifications());
        }
      }
    };
    this.__insertionAdapterOfDeviceAction = new EntityInsertionAdapter<DeviceAction>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bot_messages_content_suggestion_action_device` (`val_id`,`suggestion_action_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceAction value) {
        if (value.getVal_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getVal_id());
        }
        stmt.bindLong(2, value.getActionId());
      }
    };
    this.__insertionAdapterOfShowLocation = new EntityInsertionAdapter<ShowLocation>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bot_messages_content_suggestion_action_map_show_location` (`val_id`,`map_action_id`,`fallbackUrl`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShowLocation value) {
        if (value.getVal_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getVal_id());
        }
        stmt.bindLong(2, value.getActionId());
        if (value.getFallbackUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFallbackUrl());
        }
      }
    };
    this.__insertionAdapterOfRequestDeviceSpecifics = new EntityInsertionAdapter<RequestDeviceSpecifics>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bot_messages_content_suggestion_action_settings_device_specifics` (`val_id`,`device_action_id`,`request_device_specifics`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RequestDeviceSpecifics value) {
        if (value.getVal_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getVal_id());
        }
        stmt.bindLong(2, value.getActionDeviceId());
        if (value.getRequestDeviceSpecifics() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRequestDeviceSpecifics());
        }
      }
    };
    this.__insertionAdapterOfGeneralPurposeCardCarousel = new EntityInsertionAdapter<GeneralPurposeCardCarousel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `bot_messages_carousel` (`val_id`,`message_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GeneralPurposeCardCarousel value) {
        if (value.getVal_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getVal_id());
        }
        stmt.bindLong(2, value.getMessageId());
      }
    };
    this.__preparedStmtOfUpdateSuggestionWidthType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE bot_messages_content_suggestion SET width_type = ? WHERE val_id = ?";
        return _query;
      }
    };
  }

  @Override
  public long add(final BotMessage msg) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfBotMessage.insertAndReturnId(msg);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long add(final LayoutCard msg) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfLayoutCard.insertAndReturnId(msg);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long add(final GeneralPurposeCard msg) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfGeneralPurposeCard.insertAndReturnId(msg);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long add(final Media media) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfMedia.insertAndReturnId(media);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long add(final Content msg) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfContent.insertAndReturnId(msg);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long add(final Url url) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfUrl.insertAndReturnId(url);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long add(final ComposeTextMessage msg) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfComposeTextMessage.insertAndReturnId(msg);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long add(final ComposeRecordingMessage recordMsg) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfComposeRecordingMessage.insertAndReturnId(recordMsg);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long add(final PhoneNumber phoneNumber) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfPhoneNumber.insertAndReturnId(phoneNumber);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long add(final UrlAction urlAction) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfUrlAction.insertAndReturnId(urlAction);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long add(final Location location) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfLocation.insertAndReturnId(location);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long add(final Action action) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfAction.insertAndReturnId(action);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long add(final ComposeAction composeAction) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfComposeAction.insertAndReturnId(composeAction);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long add(final Reply reply) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfReply.insertAndReturnId(reply);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long add(final CalendarAction calendarAction) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfCalendarAction.insertAndReturnId(calendarAction);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long add(final MapAction mapAction) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfMapAction.insertAndReturnId(mapAction);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long add(final DialerAction dialerAction) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfDialerAction.insertAndReturnId(dialerAction);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long add(final Postback reply) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfPostback.insertAndReturnId(reply);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long add(final Suggestion suggestion) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfSuggestion.insertAndReturnId(suggestion);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long add(final CreateCalendarEvent calendarEvent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfCreateCalendarEvent.insertAndReturnId(calendarEvent);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long add(final LayoutCarousel layoutCarousel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfLayoutCarousel.insertAndReturnId(layoutCarousel);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long add(final SettingsAction settingsAction) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfSettingsAction.insertAndReturnId(settingsAction);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long add(final DeviceAction action) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfDeviceAction.insertAndReturnId(action);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long add(final ShowLocation showLocation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfShowLocation.insertAndReturnId(showLocation);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long add(final RequestDeviceSpecifics requestDeviceSpecifics) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfRequestDeviceSpecifics.insertAndReturnId(requestDeviceSpecifics);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long add(final GeneralPurposeCardCarousel msg) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfGeneralPurposeCardCarousel.insertAndReturnId(msg);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public BotMessage getBotMessage(final long messageId) {
    final String _sql = "SELECT * FROM bot_messages WHERE bot_messages.message_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, messageId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final BotMessage _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_BotMessage(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LayoutCard getLayoutCard(final long cardId) {
    final String _sql = "SELECT * FROM bot_messages_layout_card WHERE bot_messages_layout_card.bot_messages_card_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, cardId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final LayoutCard _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_LayoutCard(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CalendarAction getContentSuggestionsActionCalendarAction(final long actionId) {
    final String _sql = "SELECT * FROM bot_messages_content_suggestion_action_calendar WHERE bot_messages_content_suggestion_action_calendar.suggestion_action_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, actionId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final CalendarAction _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_CalendarAction(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ComposeAction getContentSuggestionsActionComposeAction(final long actionId) {
    final String _sql = "SELECT * FROM bot_messages_content_suggestion_action_compose WHERE bot_messages_content_suggestion_action_compose.suggestion_action_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, actionId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final ComposeAction _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_ComposeAction(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DialerAction getContentSuggestionsActionDialerAction(final long actionId) {
    final String _sql = "SELECT * FROM bot_messages_content_suggestion_action_dialer WHERE bot_messages_content_suggestion_action_dialer.suggestion_action_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, actionId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final DialerAction _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_DialerAction(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public MapAction getContentSuggestionsActionMapAction(final long actionId) {
    final String _sql = "SELECT * FROM bot_messages_content_suggestion_action_map WHERE bot_messages_content_suggestion_action_map.suggestion_action_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, actionId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final MapAction _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_MapAction(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SettingsAction getContentSuggestionsActionSettingsAction(final long actionId) {
    final String _sql = "SELECT * FROM bot_messages_content_suggestion_action_settings WHERE bot_messages_content_suggestion_action_settings.suggestion_action_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, actionId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final SettingsAction _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_SettingsAction(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DeviceAction getContentSuggestionsActionDeviceAction(final long actionId) {
    final String _sql = "SELECT * FROM bot_messages_content_suggestion_action_device WHERE bot_messages_content_suggestion_action_device.suggestion_action_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, actionId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final DeviceAction _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_DeviceAction(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UrlAction getContentSuggestionsActionUrlAction(final long actionId) {
    final String _sql = "SELECT * FROM bot_messages_content_suggestion_action_url WHERE bot_messages_content_suggestion_action_url.suggestion_action_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, actionId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final UrlAction _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_UrlAction(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Action getContentSuggestionsAction(final long suggestionId) {
    final String _sql = "SELECT * FROM bot_messages_content_suggestion_action WHERE bot_messages_content_suggestion_action.suggestion_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, suggestionId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Action _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_Action(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Postback getContentSuggestionsActionPostback(final long actionId) {
    final String _sql = "SELECT * FROM bot_messages_content_suggestion_reply_postback WHERE bot_messages_content_suggestion_reply_postback.suggestion_action_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, actionId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Postback _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_Postback(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Location getContentSuggestionsActionMapActionLocation(final long locationId) {
    final String _sql = "SELECT * FROM bot_messages_content_suggestion_action_map_location WHERE bot_messages_content_suggestion_action_map_location.show_location_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, locationId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Location _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_Location(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Postback getContentSuggestionsReplyPostback(final long replyId) {
    final String _sql = "SELECT * FROM bot_messages_content_suggestion_reply_postback WHERE bot_messages_content_suggestion_reply_postback.reply_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, replyId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Postback _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_Postback(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LayoutCarousel getLayoutCardCarousel(final long cardId) {
    final String _sql = "SELECT * FROM bot_messages_layout_carousel WHERE bot_messages_layout_carousel.bot_messages_carousel_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, cardId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final LayoutCarousel _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_LayoutCarousel(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public GeneralPurposeCard getGeneralPurposeCard(final long messageId) {
    final String _sql = "SELECT * FROM bot_messages_card WHERE bot_messages_card.message_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, messageId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final GeneralPurposeCard _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_GeneralPurposeCard(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public GeneralPurposeCardCarousel getGeneralPurposeCardCarousel(final long messageId) {
    final String _sql = "SELECT * FROM bot_messages_carousel WHERE bot_messages_carousel.message_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, messageId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final GeneralPurposeCardCarousel _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_GeneralPurposeCardCarousel(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Content> getGeneralPurposeCardCarouselContants(final long carouselId) {
    final String _sql = "SELECT * FROM bot_messages_content WHERE bot_messages_content.bot_messages_carousel_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, carouselId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Content> _result = new ArrayList<Content>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Content _item;
        _item = __entityCursorConverter_Content(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Content getGeneralCardCarouselContants(final long cardId) {
    final String _sql = "SELECT * FROM bot_messages_content WHERE bot_messages_content.bot_messages_card_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, cardId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Content _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_Content(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Suggestions of the message itself; those of a card content carry the content id instead (message id 0).
  @Override
  public List<Suggestion> getMessageSuggestions(final long messageId) {
    final String _sql = "SELECT * FROM bot_messages_content_suggestion WHERE bot_messages_content_suggestion.message_id = ? AND bot_messages_content_suggestion.content_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, messageId);
    _argIndex++;
    _statement.bindLong(_argIndex, 0L);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Suggestion> _result = new ArrayList<Suggestion>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Suggestion _item;
        _item = __entityCursorConverter_Suggestion(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // A suggestion of the message whose reply or action text matches the pattern.
  @Override
  public Suggestion getMessageSuggestions(final long messageId, final String searchQuery) {
    final String _sql = "SELECT bot_messages_content_suggestion.* FROM bot_messages_content_suggestion\nLEFT JOIN bot_messages_content_suggestion_reply ON bot_messages_content_suggestion_reply.suggestion_id = bot_messages_content_suggestion.val_id\nLEFT JOIN bot_messages_content_suggestion_action ON bot_messages_content_suggestion_action.suggestion_id = bot_messages_content_suggestion.val_id\nWHERE bot_messages_content_suggestion.message_id = ? AND (bot_messages_content_suggestion_reply.display_text LIKE ? OR bot_messages_content_suggestion_action.display_text LIKE ?) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, messageId);
    _argIndex++;
    if (searchQuery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchQuery);
    }
    _argIndex++;
    if (searchQuery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchQuery);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Suggestion _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_Suggestion(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Suggestion> getContentSuggestions(final long contentId) {
    final String _sql = "SELECT * FROM bot_messages_content_suggestion WHERE bot_messages_content_suggestion.content_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, contentId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Suggestion> _result = new ArrayList<Suggestion>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Suggestion _item;
        _item = __entityCursorConverter_Suggestion(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateSuggestionWidthType(final Long val_id, final Suggestion.WidthType value) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSuggestionWidthType.acquire();
    int _argIndex = 1;
    {
      final Integer _tmpRowValue = MessageEntityRowConverter.INSTANCE.toWidthTypeValue(value);
      if (_tmpRowValue == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmpRowValue);
      }
    }
    _argIndex++;
    if (val_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, val_id);
    }
    _argIndex++;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSuggestionWidthType.release(_stmt);
    }
  }

  private BotMessage __entityCursorConverter_BotMessage(Cursor cursor) {
    final BotMessage _entity;
    final int _cursorIndexOfValId = CursorUtil.getColumnIndex(cursor, "val_id");
    final int _cursorIndexOfMessageId = CursorUtil.getColumnIndex(cursor, "message_id");
    final Long _tmpValId;
    if (_cursorIndexOfValId == -1) {
      _tmpValId = null;
    } else {
      if (cursor.isNull(_cursorIndexOfValId)) {
        _tmpValId = null;
      } else {
        _tmpValId = cursor.getLong(_cursorIndexOfValId);
      }
    }
    final long _tmpMessageId;
    if (_cursorIndexOfMessageId == -1) {
      _tmpMessageId = 0;
    } else {
      _tmpMessageId = cursor.getLong(_cursorIndexOfMessageId);
    }
    _entity = new BotMessage(_tmpMessageId, null, null);
    _entity.setVal_id(_tmpValId);
    return _entity;
  }

  private LayoutCard __entityCursorConverter_LayoutCard(Cursor cursor) {
    final LayoutCard _entity;
    final int _cursorIndexOfValId = CursorUtil.getColumnIndex(cursor, "val_id");
    final int _cursorIndexOfBotMessagesCardId = CursorUtil.getColumnIndex(cursor, "bot_messages_card_id");
    final int _cursorIndexOfCardOrientation = CursorUtil.getColumnIndex(cursor, "card_orientation");
    final int _cursorIndexOfCardAlignment = CursorUtil.getColumnIndex(cursor, "card_alignment");
    final int _cursorIndexOfTitleFontStyle = CursorUtil.getColumnIndex(cursor, "title_font_style");
    final int _cursorIndexOfDescriptionFontStyle = CursorUtil.getColumnIndex(cursor, "description_font_style");
    final int _cursorIndexOfCss = CursorUtil.getColumnIndex(cursor, "css");
    final Long _tmpValId;
    if (_cursorIndexOfValId == -1) {
      _tmpValId = null;
    } else {
      if (cursor.isNull(_cursorIndexOfValId)) {
        _tmpValId = null;
      } else {
        _tmpValId = cursor.getLong(_cursorIndexOfValId);
      }
    }
    final long _tmpBotMessagesCardId;
    if (_cursorIndexOfBotMessagesCardId == -1) {
      _tmpBotMessagesCardId = 0;
    } else {
      _tmpBotMessagesCardId = cursor.getLong(_cursorIndexOfBotMessagesCardId);
    }
    final CardOrientationEnum _tmpCardOrientation;
    if (_cursorIndexOfCardOrientation == -1) {
      _tmpCardOrientation = MessageEntityRowConverter.INSTANCE.fromCardOrientationEnumValue(null);
    } else {
      if (cursor.isNull(_cursorIndexOfCardOrientation)) {
        _tmpCardOrientation = MessageEntityRowConverter.INSTANCE.fromCardOrientationEnumValue(null);
      } else {
        _tmpCardOrientation = MessageEntityRowConverter.INSTANCE.fromCardOrientationEnumValue(cursor.getInt(_cursorIndexOfCardOrientation));
      }
    }
    final CardImageAlignmentEnum _tmpCardAlignment;
    if (_cursorIndexOfCardAlignment == -1) {
      _tmpCardAlignment = MessageEntityRowConverter.INSTANCE.fromCardImageAlignmentEnumValue(null);
    } else {
      if (cursor.isNull(_cursorIndexOfCardAlignment)) {
        _tmpCardAlignment = MessageEntityRowConverter.INSTANCE.fromCardImageAlignmentEnumValue(null);
      } else {
        _tmpCardAlignment = MessageEntityRowConverter.INSTANCE.fromCardImageAlignmentEnumValue(cursor.getInt(_cursorIndexOfCardAlignment));
      }
    }
    final List<String> _tmpTitleFontStyle;
    if (_cursorIndexOfTitleFontStyle == -1) {
      _tmpTitleFontStyle = null;
    } else {
      if (cursor.isNull(_cursorIndexOfTitleFontStyle)) {
        _tmpTitleFontStyle = null;
      } else {
        _tmpTitleFontStyle = MessageEntityRowConverter.INSTANCE.fromList(cursor.getString(_cursorIndexOfTitleFontStyle));
      }
    }
    final List<String> _tmpDescriptionFontStyle;
    if (_cursorIndexOfDescriptionFontStyle == -1) {
      _tmpDescriptionFontStyle = null;
    } else {
      if (cursor.isNull(_cursorIndexOfDescriptionFontStyle)) {
        _tmpDescriptionFontStyle = null;
      } else {
        _tmpDescriptionFontStyle = MessageEntityRowConverter.INSTANCE.fromList(cursor.getString(_cursorIndexOfDescriptionFontStyle));
      }
    }
    final String _tmpCss;
    if (_cursorIndexOfCss == -1) {
      _tmpCss = null;
    } else {
      if (cursor.isNull(_cursorIndexOfCss)) {
        _tmpCss = null;
      } else {
        _tmpCss = cursor.getString(_cursorIndexOfCss);
      }
    }
    _entity = new LayoutCard(_tmpBotMessagesCardId, _tmpCardOrientation, _tmpCardAlignment, _tmpTitleFontStyle, _tmpDescriptionFontStyle, _tmpCss);
    _entity.setVal_id(_tmpValId);
    return _entity;
  }

  private CalendarAction __entityCursorConverter_CalendarAction(Cursor cursor) {
    final CalendarAction _entity;
    final int _cursorIndexOfValId = CursorUtil.getColumnIndex(cursor, "val_id");
    final int _cursorIndexOfSuggestionActionId = CursorUtil.getColumnIndex(cursor, "suggestion_action_id");
    final Long _tmpValId;
    if (_cursorIndexOfValId == -1) {
      _tmpValId = null;
    } else {
      if (cursor.isNull(_cursorIndexOfValId)) {
        _tmpValId = null;
      } else {
        _tmpValId = cursor.getLong(_cursorIndexOfValId);
      }
    }
    final long _tmpSuggestionActionId;
    if (_cursorIndexOfSuggestionActionId == -1) {
      _tmpSuggestionActionId = 0;
    } else {
      _tmpSuggestionActionId = cursor.getLong(_cursorIndexOfSuggestionActionId);
    }
    _entity = new CalendarAction(_tmpSuggestionActionId, null);
    _entity.setVal_id(_tmpValId);
    return _entity;
  }

  private ComposeAction __entityCursorConverter_ComposeAction(Cursor cursor) {
    final ComposeAction _entity;
    final int _cursorIndexOfValId = CursorUtil.getColumnIndex(cursor, "val_id");
    final int _cursorIndexOfSuggestionActionId = CursorUtil.getColumnIndex(cursor, "suggestion_action_id");
    final Long _tmpValId;
    if (_cursorIndexOfValId == -1) {
      _tmpValId = null;
    } else {
      if (cursor.isNull(_cursorIndexOfValId)) {
        _tmpValId = null;
      } else {
        _tmpValId = cursor.getLong(_cursorIndexOfValId);
      }
    }
    final long _tmpSuggestionActionId;
    if (_cursorIndexOfSuggestionActionId == -1) {
      _tmpSuggestionActionId = 0;
    } else {
      _tmpSuggestionActionId = cursor.getLong(_cursorIndexOfSuggestionActionId);
    }
    _entity = new ComposeAction(_tmpSuggestionActionId, null, null);
    _entity.setVal_id(_tmpValId);
    return _entity;
  }

  private DialerAction __entityCursorConverter_DialerAction(Cursor cursor) {
    final DialerAction _entity;
    final int _cursorIndexOfValId = CursorUtil.getColumnIndex(cursor, "val_id");
    final int _cursorIndexOfSuggestionActionId = CursorUtil.getColumnIndex(cursor, "suggestion_action_id");
    final Long _tmpValId;
    if (_cursorIndexOfValId == -1) {
      _tmpValId = null;
    } else {
      if (cursor.isNull(_cursorIndexOfValId)) {
        _tmpValId = null;
      } else {
        _tmpValId = cursor.getLong(_cursorIndexOfValId);
      }
    }
    final long _tmpSuggestionActionId;
    if (_cursorIndexOfSuggestionActionId == -1) {
      _tmpSuggestionActionId = 0;
    } else {
      _tmpSuggestionActionId = cursor.getLong(_cursorIndexOfSuggestionActionId);
    }
    _entity = new DialerAction(_tmpSuggestionActionId, null, null, null);
    _entity.setVal_id(_tmpValId);
    return _entity;
  }

  private MapAction __entityCursorConverter_MapAction(Cursor cursor) {
    final MapAction _entity;
    final int _cursorIndexOfValId = CursorUtil.getColumnIndex(cursor, "val_id");
    final int _cursorIndexOfSuggestionActionId = CursorUtil.getColumnIndex(cursor, "suggestion_action_id");
    final Long _tmpValId;
    if (_cursorIndexOfValId == -1) {
      _tmpValId = null;
    } else {
      if (cursor.isNull(_cursorIndexOfValId)) {
        _tmpValId = null;
      } else {
        _tmpValId = cursor.getLong(_cursorIndexOfValId);
      }
    }
    final long _tmpSuggestionActionId;
    if (_cursorIndexOfSuggestionActionId == -1) {
      _tmpSuggestionActionId = 0;
    } else {
      _tmpSuggestionActionId = cursor.getLong(_cursorIndexOfSuggestionActionId);
    }
    _entity = new MapAction(_tmpSuggestionActionId, null, null);
    _entity.setVal_id(_tmpValId);
    return _entity;
  }

  private SettingsAction __entityCursorConverter_SettingsAction(Cursor cursor) {
    final SettingsAction _entity;
    final int _cursorIndexOfValId = CursorUtil.getColumnIndex(cursor, "val_id");
    final int _cursorIndexOfSuggestionActionId = CursorUtil.getColumnIndex(cursor, "suggestion_action_id");
    final int _cursorIndexOfDisableAnonymization = CursorUtil.getColumnIndex(cursor, "disable_anonymization");
    final int _cursorIndexOfEnableDisplayedNotifications = CursorUtil.getColumnIndex(cursor, "enable_displayed_notifications");
    final Long _tmpValId;
    if (_cursorIndexOfValId == -1) {
      _tmpValId = null;
    } else {
      if (cursor.isNull(_cursorIndexOfValId)) {
        _tmpValId = null;
      } else {
        _tmpValId = cursor.getLong(_cursorIndexOfValId);
      }
    }
    final long _tmpSuggestionActionId;
    if (_cursorIndexOfSuggestionActionId == -1) {
      _tmpSuggestionActionId = 0;
    } else {
      _tmpSuggestionActionId = cursor.getLong(_cursorIndexOfSuggestionActionId);
    }
    final String _tmpDisableAnonymization;
    if (_cursorIndexOfDisableAnonymization == -1) {
      _tmpDisableAnonymization = null;
    } else {
      if (cursor.isNull(_cursorIndexOfDisableAnonymization)) {
        _tmpDisableAnonymization = null;
      } else {
        _tmpDisableAnonymization = cursor.getString(_cursorIndexOfDisableAnonymization);
      }
    }
    final String _tmpEnableDisplayedNotifications;
    if (_cursorIndexOfEnableDisplayedNotifications == -1) {
      _tmpEnableDisplayedNotifications = null;
    } else {
      if (cursor.isNull(_cursorIndexOfEnableDisplayedNotifications)) {
        _tmpEnableDisplayedNotifications = null;
      } else {
        _tmpEnableDisplayedNotifications = cursor.getString(_cursorIndexOfEnableDisplayedNotifications);
      }
    }
    _entity = new SettingsAction(_tmpSuggestionActionId, _tmpDisableAnonymization, _tmpEnableDisplayedNotifications);
    _entity.setVal_id(_tmpValId);
    return _entity;
  }

  private DeviceAction __entityCursorConverter_DeviceAction(Cursor cursor) {
    final DeviceAction _entity;
    final int _cursorIndexOfValId = CursorUtil.getColumnIndex(cursor, "val_id");
    final int _cursorIndexOfSuggestionActionId = CursorUtil.getColumnIndex(cursor, "suggestion_action_id");
    final Long _tmpValId;
    if (_cursorIndexOfValId == -1) {
      _tmpValId = null;
    } else {
      if (cursor.isNull(_cursorIndexOfValId)) {
        _tmpValId = null;
      } else {
        _tmpValId = cursor.getLong(_cursorIndexOfValId);
      }
    }
    final long _tmpSuggestionActionId;
    if (_cursorIndexOfSuggestionActionId == -1) {
      _tmpSuggestionActionId = 0;
    } else {
      _tmpSuggestionActionId = cursor.getLong(_cursorIndexOfSuggestionActionId);
    }
    _entity = new DeviceAction(_tmpSuggestionActionId, null);
    _entity.setVal_id(_tmpValId);
    return _entity;
  }

  private UrlAction __entityCursorConverter_UrlAction(Cursor cursor) {
    final UrlAction _entity;
    final int _cursorIndexOfValId = CursorUtil.getColumnIndex(cursor, "val_id");
    final int _cursorIndexOfSuggestionActionId = CursorUtil.getColumnIndex(cursor, "suggestion_action_id");
    final Long _tmpValId;
    if (_cursorIndexOfValId == -1) {
      _tmpValId = null;
    } else {
      if (cursor.isNull(_cursorIndexOfValId)) {
        _tmpValId = null;
      } else {
        _tmpValId = cursor.getLong(_cursorIndexOfValId);
      }
    }
    final long _tmpSuggestionActionId;
    if (_cursorIndexOfSuggestionActionId == -1) {
      _tmpSuggestionActionId = 0;
    } else {
      _tmpSuggestionActionId = cursor.getLong(_cursorIndexOfSuggestionActionId);
    }
    _entity = new UrlAction(_tmpSuggestionActionId, null);
    _entity.setVal_id(_tmpValId);
    return _entity;
  }

  private Action __entityCursorConverter_Action(Cursor cursor) {
    final Action _entity;
    final int _cursorIndexOfValId = CursorUtil.getColumnIndex(cursor, "val_id");
    final int _cursorIndexOfSuggestionId = CursorUtil.getColumnIndex(cursor, "suggestion_id");
    final int _cursorIndexOfDisplayText = CursorUtil.getColumnIndex(cursor, "display_text");
    final Long _tmpValId;
    if (_cursorIndexOfValId == -1) {
      _tmpValId = null;
    } else {
      if (cursor.isNull(_cursorIndexOfValId)) {
        _tmpValId = null;
      } else {
        _tmpValId = cursor.getLong(_cursorIndexOfValId);
      }
    }
    final long _tmpSuggestionId;
    if (_cursorIndexOfSuggestionId == -1) {
      _tmpSuggestionId = 0;
    } else {
      _tmpSuggestionId = cursor.getLong(_cursorIndexOfSuggestionId);
    }
    final String _tmpDisplayText;
    if (_cursorIndexOfDisplayText == -1) {
      _tmpDisplayText = null;
    } else {
      if (cursor.isNull(_cursorIndexOfDisplayText)) {
        _tmpDisplayText = null;
      } else {
        _tmpDisplayText = cursor.getString(_cursorIndexOfDisplayText);
      }
    }
    _entity = new Action(_tmpSuggestionId, _tmpDisplayText, null, null, null, null, null, null, null, null);
    _entity.setVal_id(_tmpValId);
    return _entity;
  }

  private Postback __entityCursorConverter_Postback(Cursor cursor) {
    final Postback _entity;
    final int _cursorIndexOfValId = CursorUtil.getColumnIndex(cursor, "val_id");
    final int _cursorIndexOfReplyId = CursorUtil.getColumnIndex(cursor, "reply_id");
    final int _cursorIndexOfSuggestionActionId = CursorUtil.getColumnIndex(cursor, "suggestion_action_id");
    final int _cursorIndexOfData = CursorUtil.getColumnIndex(cursor, "data");
    final Long _tmpValId;
    if (_cursorIndexOfValId == -1) {
      _tmpValId = null;
    } else {
      if (cursor.isNull(_cursorIndexOfValId)) {
        _tmpValId = null;
      } else {
        _tmpValId = cursor.getLong(_cursorIndexOfValId);
      }
    }
    final long _tmpReplyId;
    if (_cursorIndexOfReplyId == -1) {
      _tmpReplyId = 0;
    } else {
      _tmpReplyId = cursor.getLong(_cursorIndexOfReplyId);
    }
    final long _tmpSuggestionActionId;
    if (_cursorIndexOfSuggestionActionId == -1) {
      _tmpSuggestionActionId = 0;
    } else {
      _tmpSuggestionActionId = cursor.getLong(_cursorIndexOfSuggestionActionId);
    }
    final String _tmpData;
    if (_cursorIndexOfData == -1) {
      _tmpData = null;
    } else {
      if (cursor.isNull(_cursorIndexOfData)) {
        _tmpData = null;
      } else {
        _tmpData = cursor.getString(_cursorIndexOfData);
      }
    }
    _entity = new Postback(_tmpReplyId, _tmpSuggestionActionId, _tmpData);
    _entity.setVal_id(_tmpValId);
    return _entity;
  }

  private Location __entityCursorConverter_Location(Cursor cursor) {
    final Location _entity;
    final int _cursorIndexOfValId = CursorUtil.getColumnIndex(cursor, "val_id");
    final int _cursorIndexOfShowLocationId = CursorUtil.getColumnIndex(cursor, "show_location_id");
    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndex(cursor, "latitude");
    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndex(cursor, "longitude");
    final int _cursorIndexOfLabel = CursorUtil.getColumnIndex(cursor, "label");
    final int _cursorIndexOfQuery = CursorUtil.getColumnIndex(cursor, "query");
    final Long _tmpValId;
    if (_cursorIndexOfValId == -1) {
      _tmpValId = null;
    } else {
      if (cursor.isNull(_cursorIndexOfValId)) {
        _tmpValId = null;
      } else {
        _tmpValId = cursor.getLong(_cursorIndexOfValId);
      }
    }
    final long _tmpShowLocationId;
    if (_cursorIndexOfShowLocationId == -1) {
      _tmpShowLocationId = 0;
    } else {
      _tmpShowLocationId = cursor.getLong(_cursorIndexOfShowLocationId);
    }
    final Double _tmpLatitude;
    if (_cursorIndexOfLatitude == -1) {
      _tmpLatitude = null;
    } else {
      if (cursor.isNull(_cursorIndexOfLatitude)) {
        _tmpLatitude = null;
      } else {
        _tmpLatitude = cursor.getDouble(_cursorIndexOfLatitude);
      }
    }
    final Double _tmpLongitude;
    if (_cursorIndexOfLongitude == -1) {
      _tmpLongitude = null;
    } else {
      if (cursor.isNull(_cursorIndexOfLongitude)) {
        _tmpLongitude = null;
      } else {
        _tmpLongitude = cursor.getDouble(_cursorIndexOfLongitude);
      }
    }
    final String _tmpLabel;
    if (_cursorIndexOfLabel == -1) {
      _tmpLabel = null;
    } else {
      if (cursor.isNull(_cursorIndexOfLabel)) {
        _tmpLabel = null;
      } else {
        _tmpLabel = cursor.getString(_cursorIndexOfLabel);
      }
    }
    final String _tmpQuery;
    if (_cursorIndexOfQuery == -1) {
      _tmpQuery = null;
    } else {
      if (cursor.isNull(_cursorIndexOfQuery)) {
        _tmpQuery = null;
      } else {
        _tmpQuery = cursor.getString(_cursorIndexOfQuery);
      }
    }
    _entity = new Location(_tmpShowLocationId, _tmpLatitude, _tmpLongitude, _tmpLabel, _tmpQuery);
    _entity.setVal_id(_tmpValId);
    return _entity;
  }

  private LayoutCarousel __entityCursorConverter_LayoutCarousel(Cursor cursor) {
    final LayoutCarousel _entity;
    final int _cursorIndexOfValId = CursorUtil.getColumnIndex(cursor, "val_id");
    final int _cursorIndexOfBotMessagesCarouselId = CursorUtil.getColumnIndex(cursor, "bot_messages_carousel_id");
    final int _cursorIndexOfCardWidth = CursorUtil.getColumnIndex(cursor, "card_width");
    final int _cursorIndexOfTitleFontStyle = CursorUtil.getColumnIndex(cursor, "title_font_style");
    final int _cursorIndexOfDescriptionFontStyle = CursorUtil.getColumnIndex(cursor, "description_font_style");
    final int _cursorIndexOfCss = CursorUtil.getColumnIndex(cursor, "css");
    final Long _tmpValId;
    if (_cursorIndexOfValId == -1) {
      _tmpValId = null;
    } else {
      if (cursor.isNull(_cursorIndexOfValId)) {
        _tmpValId = null;
      } else {
        _tmpValId = cursor.getLong(_cursorIndexOfValId);
      }
    }
    final long _tmpBotMessagesCarouselId;
    if (_cursorIndexOfBotMessagesCarouselId == -1) {
      _tmpBotMessagesCarouselId = 0;
    } else {
      _tmpBotMessagesCarouselId = cursor.getLong(_cursorIndexOfBotMessagesCarouselId);
    }
    final CardWidthEnum _tmpCardWidth;
    if (_cursorIndexOfCardWidth == -1) {
      _tmpCardWidth = MessageEntityRowConverter.INSTANCE.fromCardWidthEnumValue(null);
    } else {
      if (cursor.isNull(_cursorIndexOfCardWidth)) {
        _tmpCardWidth = MessageEntityRowConverter.INSTANCE.fromCardWidthEnumValue(null);
      } else {
        _tmpCardWidth = MessageEntityRowConverter.INSTANCE.fromCardWidthEnumValue(cursor.getInt(_cursorIndexOfCardWidth));
      }
    }
    final List<String> _tmpTitleFontStyle;
    if (_cursorIndexOfTitleFontStyle == -1) {
      _tmpTitleFontStyle = null;
    } else {
      if (cursor.isNull(_cursorIndexOfTitleFontStyle)) {
        _tmpTitleFontStyle = null;
      } else {
        _tmpTitleFontStyle = MessageEntityRowConverter.INSTANCE.fromList(cursor.getString(_cursorIndexOfTitleFontStyle));
      }
    }
    final List<String> _tmpDescriptionFontStyle;
    if (_cursorIndexOfDescriptionFontStyle == -1) {
      _tmpDescriptionFontStyle = null;
    } else {
      if (cursor.isNull(_cursorIndexOfDescriptionFontStyle)) {
        _tmpDescriptionFontStyle = null;
      } else {
        _tmpDescriptionFontStyle = MessageEntityRowConverter.INSTANCE.fromList(cursor.getString(_cursorIndexOfDescriptionFontStyle));
      }
    }
    final String _tmpCss;
    if (_cursorIndexOfCss == -1) {
      _tmpCss = null;
    } else {
      if (cursor.isNull(_cursorIndexOfCss)) {
        _tmpCss = null;
      } else {
        _tmpCss = cursor.getString(_cursorIndexOfCss);
      }
    }
    _entity = new LayoutCarousel(_tmpBotMessagesCarouselId, _tmpCardWidth, _tmpTitleFontStyle, _tmpDescriptionFontStyle, _tmpCss);
    _entity.setVal_id(_tmpValId);
    return _entity;
  }

  private GeneralPurposeCard __entityCursorConverter_GeneralPurposeCard(Cursor cursor) {
    final GeneralPurposeCard _entity;
    final int _cursorIndexOfValId = CursorUtil.getColumnIndex(cursor, "val_id");
    final int _cursorIndexOfMessageId = CursorUtil.getColumnIndex(cursor, "message_id");
    final Long _tmpValId;
    if (_cursorIndexOfValId == -1) {
      _tmpValId = null;
    } else {
      if (cursor.isNull(_cursorIndexOfValId)) {
        _tmpValId = null;
      } else {
        _tmpValId = cursor.getLong(_cursorIndexOfValId);
      }
    }
    final long _tmpMessageId;
    if (_cursorIndexOfMessageId == -1) {
      _tmpMessageId = 0;
    } else {
      _tmpMessageId = cursor.getLong(_cursorIndexOfMessageId);
    }
    _entity = new GeneralPurposeCard(_tmpMessageId, null, null);
    _entity.setVal_id(_tmpValId);
    return _entity;
  }

  private GeneralPurposeCardCarousel __entityCursorConverter_GeneralPurposeCardCarousel(Cursor cursor) {
    final GeneralPurposeCardCarousel _entity;
    final int _cursorIndexOfValId = CursorUtil.getColumnIndex(cursor, "val_id");
    final int _cursorIndexOfMessageId = CursorUtil.getColumnIndex(cursor, "message_id");
    final Long _tmpValId;
    if (_cursorIndexOfValId == -1) {
      _tmpValId = null;
    } else {
      if (cursor.isNull(_cursorIndexOfValId)) {
        _tmpValId = null;
      } else {
        _tmpValId = cursor.getLong(_cursorIndexOfValId);
      }
    }
    final long _tmpMessageId;
    if (_cursorIndexOfMessageId == -1) {
      _tmpMessageId = 0;
    } else {
      _tmpMessageId = cursor.getLong(_cursorIndexOfMessageId);
    }
    _entity = new GeneralPurposeCardCarousel(_tmpMessageId, null, null);
    _entity.setVal_id(_tmpValId);
    return _entity;
  }

  private Content __entityCursorConverter_Content(Cursor cursor) {
    final Content _entity;
    final int _cursorIndexOfValId = CursorUtil.getColumnIndex(cursor, "val_id");
    final int _cursorIndexOfBotMessagesCardId = CursorUtil.getColumnIndex(cursor, "bot_messages_card_id");
    final int _cursorIndexOfBotMessagesCarouselId = CursorUtil.getColumnIndex(cursor, "bot_messages_carousel_id");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndex(cursor, "title");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndex(cursor, "description");
    final Long _tmpValId;
    if (_cursorIndexOfValId == -1) {
      _tmpValId = null;
    } else {
      if (cursor.isNull(_cursorIndexOfValId)) {
        _tmpValId = null;
      } else {
        _tmpValId = cursor.getLong(_cursorIndexOfValId);
      }
    }
    final long _tmpBotMessagesCardId;
    if (_cursorIndexOfBotMessagesCardId == -1) {
      _tmpBotMessagesCardId = 0;
    } else {
      _tmpBotMessagesCardId = cursor.getLong(_cursorIndexOfBotMessagesCardId);
    }
    final long _tmpBotMessagesCarouselId;
    if (_cursorIndexOfBotMessagesCarouselId == -1) {
      _tmpBotMessagesCarouselId = 0;
    } else {
      _tmpBotMessagesCarouselId = cursor.getLong(_cursorIndexOfBotMessagesCarouselId);
    }
    final String _tmpTitle;
    if (_cursorIndexOfTitle == -1) {
      _tmpTitle = null;
    } else {
      if (cursor.isNull(_cursorIndexOfTitle)) {
        _tmpTitle = null;
      } else {
        _tmpTitle = cursor.getString(_cursorIndexOfTitle);
      }
    }
    final String _tmpDescription;
    if (_cursorIndexOfDescription == -1) {
      _tmpDescription = null;
    } else {
      if (cursor.isNull(_cursorIndexOfDescription)) {
        _tmpDescription = null;
      } else {
        _tmpDescription = cursor.getString(_cursorIndexOfDescription);
      }
    }
    _entity = new Content(_tmpBotMessagesCardId, _tmpBotMessagesCarouselId, null, _tmpTitle, _tmpDescription, null);
    _entity.setVal_id(_tmpValId);
    return _entity;
  }

  private Suggestion __entityCursorConverter_Suggestion(Cursor cursor) {
    final Suggestion _entity;
    final int _cursorIndexOfValId = CursorUtil.getColumnIndex(cursor, "val_id");
    final int _cursorIndexOfContentId = CursorUtil.getColumnIndex(cursor, "content_id");
    final int _cursorIndexOfMessageId = CursorUtil.getColumnIndex(cursor, "message_id");
    final int _cursorIndexOfWidthType = CursorUtil.getColumnIndex(cursor, "width_type");
    final Long _tmpValId;
    if (_cursorIndexOfValId == -1) {
      _tmpValId = null;
    } else {
      if (cursor.isNull(_cursorIndexOfValId)) {
        _tmpValId = null;
      } else {
        _tmpValId = cursor.getLong(_cursorIndexOfValId);
      }
    }
    final long _tmpContentId;
    if (_cursorIndexOfContentId == -1) {
      _tmpContentId = 0;
    } else {
      _tmpContentId = cursor.getLong(_cursorIndexOfContentId);
    }
    final long _tmpMessageId;
    if (_cursorIndexOfMessageId == -1) {
      _tmpMessageId = 0;
    } else {
      _tmpMessageId = cursor.getLong(_cursorIndexOfMessageId);
    }
    final Suggestion.WidthType _tmpWidthType;
    if (_cursorIndexOfWidthType == -1) {
      _tmpWidthType = MessageEntityRowConverter.INSTANCE.fromWidthTypeValue(null);
    } else {
      if (cursor.isNull(_cursorIndexOfWidthType)) {
        _tmpWidthType = MessageEntityRowConverter.INSTANCE.fromWidthTypeValue(null);
      } else {
        _tmpWidthType = MessageEntityRowConverter.INSTANCE.fromWidthTypeValue(cursor.getInt(_cursorIndexOfWidthType));
      }
    }
    _entity = new Suggestion(_tmpContentId, _tmpMessageId, null, null, _tmpWidthType != null ? _tmpWidthType : Suggestion.WidthType.DEFAULT);
    _entity.setVal_id(_tmpValId);
    return _entity;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
