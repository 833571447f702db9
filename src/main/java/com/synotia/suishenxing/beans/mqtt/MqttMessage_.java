/*
 * Describes the MqttMessage entity to ObjectBox: its entity id, names, twelve Property objects, id
 * getter and cursor factory. The static block builds __INSTANCE first, then creates the properties
 * with ordinals 0 to 11 and ids 1 to 12, and finally gathers them in __ALL_PROPERTIES.
 * MqttMessageCursor reads these property ids when it writes, so the two classes must agree on
 * them.
 */
package com.synotia.suishenxing.beans.mqtt;

import io.objectbox.annotation.apihint.Internal;

import com.synotia.suishenxing.beans.objectbox.MapStringConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Map;

public final class MqttMessage_ implements EntityInfo<MqttMessage> {
   public static final Class<MqttMessage> __ENTITY_CLASS;
   public static final CursorFactory<MqttMessage> __CURSOR_FACTORY;
   @Internal
   static final MqttMessage_.MqttMessageIdGetter __ID_GETTER;
   public static final MqttMessage_ __INSTANCE;
   public static final Property<MqttMessage> content;
   public static final String __DB_NAME = "MqttMessage";
   /**
    * Returned by getEntityId as this entity's number in the ObjectBox model.
    */
   public static final int __ENTITY_ID = 29;
   public static final String __ENTITY_NAME = "MqttMessage";
   public static final Property<MqttMessage> id;
   public static final Property<MqttMessage> isRead;
   public static final Property<MqttMessage> params;
   public static final Property<MqttMessage>[] __ALL_PROPERTIES;
   public static final Property<MqttMessage> __ID_PROPERTY;
   public static final Property<MqttMessage> labCode;
   public static final Property<MqttMessage> mapId;
   public static final Property<MqttMessage> pkValue;
   public static final Property<MqttMessage> remark;
   public static final Property<MqttMessage> time;
   public static final Property<MqttMessage> title;
   public static final Property<MqttMessage> topic;
   public static final Property<MqttMessage> type;

   @Override
   public Property<MqttMessage>[] getAllProperties() {
      return __ALL_PROPERTIES;
   }

   @Override
   public CursorFactory<MqttMessage> getCursorFactory() {
      return __CURSOR_FACTORY;
   }

   @Override
   public String getDbName() {
      return "MqttMessage";
   }

   @Override
   public Class<MqttMessage> getEntityClass() {
      return __ENTITY_CLASS;
   }

   @Override
   public int getEntityId() {
      return __ENTITY_ID;
   }

   @Override
   public String getEntityName() {
      return "MqttMessage";
   }

   @Override
   public IdGetter<MqttMessage> getIdGetter() {
      return __ID_GETTER;
   }

   @Override
   public Property<MqttMessage> getIdProperty() {
      return __ID_PROPERTY;
   }

   static {
      __ENTITY_CLASS = MqttMessage.class;
      __CURSOR_FACTORY = new MqttMessageCursor.Factory();
      __ID_GETTER = new MqttMessage_.MqttMessageIdGetter();
      // __INSTANCE must exist before the Property lines below, because each of them takes it as
      // its first argument.
      __INSTANCE = new MqttMessage_();
      Class longType = Long.TYPE;
      // Ordinal 0, property id 1, long type; the true flag marks it as the id property, which is
      // also stored in __ID_PROPERTY.
      id = new Property(__INSTANCE, 0, 1, longType, "id", true, "id");
      labCode = new Property(__INSTANCE, 1, 2, String.class, "labCode");
      type = new Property(__INSTANCE, 2, 3, String.class, "type");
      topic = new Property(__INSTANCE, 3, 4, String.class, "topic");
      mapId = new Property(__INSTANCE, 4, 5, String.class, "mapId");
      title = new Property(__INSTANCE, 5, 6, String.class, "title");
      content = new Property(__INSTANCE, 6, 7, String.class, "content");
      pkValue = new Property(__INSTANCE, 7, 8, String.class, "pkValue");
      remark = new Property(__INSTANCE, 8, 9, String.class, "remark");
      Class fieldType = Map.class;
      // The stored type is String while the Java field is a Map, and MapStringConverter converts
      // between them; the false flag marks it as not the id.
      params = new Property(__INSTANCE, 9, 10, String.class, "params", false, "params", MapStringConverter.class, fieldType);
      time = new Property(__INSTANCE, 10, 11, String.class, "time");
      fieldType = Integer.TYPE;
      // Reuses the fieldType variable, which now holds int's primitive class.
      isRead = new Property(__INSTANCE, 11, 12, fieldType, "isRead");
      // Listed in ordinal order, from 0 for id through 11 for isRead.
      __ALL_PROPERTIES = new Property[]{id, labCode, type, topic, mapId, title, content, pkValue, remark, params, time, isRead};
      __ID_PROPERTY = id;
   }

   @Internal
   static final class MqttMessageIdGetter implements IdGetter<MqttMessage> {
      public MqttMessageIdGetter() {
      }

      @Override
      public long getId(MqttMessage message) {
         // Reads the public id field directly; it stays 0 until the first put assigns an id.
         return message.id;
      }
   }
}
