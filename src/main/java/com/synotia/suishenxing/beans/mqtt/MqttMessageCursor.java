/*
 * Writes MqttMessage objects into ObjectBox through the library's native collect calls. The static
 * block caches each property's numeric id from MqttMessage_. put packs the message's fields into
 * three calls in a fixed order and stores the returned id back on the message. The nested Factory
 * is held by MqttMessage_ so that ObjectBox can create one cursor per transaction.
 */
package com.synotia.suishenxing.beans.mqtt;

import io.objectbox.annotation.apihint.Internal;

import com.synotia.suishenxing.beans.objectbox.MapStringConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Map;

public final class MqttMessageCursor extends Cursor<MqttMessage> {
   private static final int __ID_mapId;
   private static final int __ID_isRead;
   private static final int __ID_params;
   private static final int __ID_content;
   private static final int __ID_remark;
   private static final int __ID_type;
   private static final int __ID_topic;
   private static final int __ID_pkValue;
   private static final int __ID_title;
   private static final int __ID_labCode;
   private static final int __ID_time;
   private static final MqttMessage_.MqttMessageIdGetter ID_GETTER;

   static {
      // Ids are copied from MqttMessage_, where labCode is id 2 and isRead is id 12, so
      // renumbering a Property there changes what put writes here.
      __ID_labCode = MqttMessage_.labCode.id;
      __ID_type = MqttMessage_.type.id;
      __ID_topic = MqttMessage_.topic.id;
      __ID_mapId = MqttMessage_.mapId.id;
      __ID_title = MqttMessage_.title.id;
      __ID_content = MqttMessage_.content.id;
      __ID_pkValue = MqttMessage_.pkValue.id;
      __ID_remark = MqttMessage_.remark.id;
      __ID_params = MqttMessage_.params.id;
      __ID_time = MqttMessage_.time.id;
      __ID_isRead = MqttMessage_.isRead.id;
      ID_GETTER = MqttMessage_.__ID_GETTER;
   }

   /**
    * One converter per cursor, used only when params is non-null.
    */
   private final MapStringConverter paramsConverter = new MapStringConverter();

   public MqttMessageCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
      super(transaction, cursorHandle, MqttMessage_.__INSTANCE, boxStore);
   }

   @Override
   public long getId(MqttMessage message) {
      return ID_GETTER.getId(message);
   }

   /**
    * Each value travels with its property id, or with 0 in place of the id when the value is null.
    * The first two calls pass 0L as the object id; only the last passes message.id and returns the
    * stored id, so the calls must stay in this order.
    */
   @Override
   public long put(MqttMessage message) {
      String labCode = message.labCode;
      int labCodeId = labCode != null ? __ID_labCode : 0;
      String type = message.type;
      int typeId = type != null ? __ID_type : 0;
      String topic = message.topic;
      int topicId = topic != null ? __ID_topic : 0;
      String mapId = message.mapId;
      int mapIdId = mapId != null ? __ID_mapId : 0;
      // Strings go four per call: labCode, type, topic and mapId here, then title, content,
      // pkValue and remark in the next call.
      Cursor.collect400000(this.cursor, 0L, 1, labCodeId, labCode, typeId, type, topicId, topic, mapIdId, mapId);
      String title = message.title;
      int titleId = title != null ? __ID_title : 0;
      String content = message.content;
      int contentId = content != null ? __ID_content : 0;
      String pkValue = message.pkValue;
      int pkValueId = pkValue != null ? __ID_pkValue : 0;
      String remark = message.remark;
      int remarkId = remark != null ? __ID_remark : 0;
      Cursor.collect400000(this.cursor, 0L, 0, titleId, title, contentId, content, pkValueId, pkValue, remarkId, remark);
      Map<String, Object> params = message.params;
      int paramsId;
      if (params != null) {
         paramsId = __ID_params;
      } else {
         paramsId = 0;
      }

      String time = message.time;
      int timeId = time != null ? __ID_time : 0;
      // The last call carries params as its converted string, then time, then isRead in the first
      // int slot; every unused slot gets a 0 id and an empty value.
      long newId = Cursor.collect313311(this.cursor, message.id, 2, paramsId, paramsId != 0 ? this.paramsConverter.convertToDatabaseValue(params) : null, timeId, time, 0, (String) null, 0, (byte[]) null, __ID_isRead, message.isRead, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0D);
      // A new message put with id 0 comes back with the id ObjectBox chose, say 7, so a second put
      // updates record 7 instead of adding a new one.
      message.id = newId;
      return newId;
   }

   /**
    * Instantiated once into MqttMessage_.__CURSOR_FACTORY; ObjectBox calls createCursor with a
    * transaction and a native handle to get a cursor bound to them.
    */
   @Internal
   static final class Factory implements CursorFactory<MqttMessage> {
      public Factory() {
      }

      @Override
      public Cursor<MqttMessage> createCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
         return new MqttMessageCursor(transaction, cursorHandle, boxStore);
      }
   }
}
