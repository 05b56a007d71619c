/*
 * Describes a game event as a name plus a list of field/value pairs, which Gson serializes under
 * eventName and fieldsAndValues. Subclasses mark a String field with @EventName and int fields
 * with @FieldName. send and sendInBackground read these by reflection just before passing the
 * event to RalranoGame.
 */
package com.ralrano.java.internal;

import com.ralrano.java.annotation.EventName;
import com.ralrano.java.annotation.FieldName;
import com.ralrano.java.model.FieldValue;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RalranoEvent {
    @SerializedName("eventName")
    public String name;
    @SerializedName("fieldsAndValues")
    public List<FieldValue> fieldsAndValues;

    public RalranoEvent() {
        try {
            for (Field field : this.getClass().getDeclaredFields()) {
                EventName annotation = field.getAnnotation(EventName.class);
                if (annotation != null) {
                    field.setAccessible(true);
                    name = (String) field.get(this);
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void collectFieldValues(RalranoEvent event){
        List<FieldValue> fieldValues = new ArrayList<>();
        try {
            for (Field field : event.getClass().getDeclaredFields()) {
                EventName nameAnnotation = field.getAnnotation(EventName.class);
                if (nameAnnotation != null) {
                    field.setAccessible(true);
                    this.name = (String) field.get(event);
                }
                FieldName annotation = field.getAnnotation(FieldName.class);
                if (annotation != null) {
                    field.setAccessible(true);
                    fieldValues.add(new FieldValue(field.getAnnotation(FieldName.class).value(), field.getInt(event)));
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // When no annotated values were found, fieldsAndValues is left as is, so a list given to
        // the constructor or setter still goes out.
        if(fieldValues.size() > 0)
            this.fieldsAndValues = fieldValues;
    }

    public RalranoEvent(String name, List<FieldValue> fieldsAndValues) {
        // Subclasses must rely on annotations; only RalranoEvent itself may pass a name and list
        // directly.
        if(!getClass().equals(RalranoEvent.class))
            throw new IllegalStateException("This constructor must not be called from a child class. Use empty constructor instead.");
        this.name = name;
        this.fieldsAndValues = fieldsAndValues;
    }

    public List<FieldValue> getFieldsAndValues() {
        return fieldsAndValues;
    }

    public String getName() {
        return name;
    }

    public final RalranoResponse<Void> send() {
        collectFieldValues(this);
        return RalranoGame.sendEvent(this);
    }

    /**
     * Field values are collected on the calling thread; only the request itself runs in the
     * background.
     */
    public void sendInBackground(RalranoCallBack<Void> callback) {
        collectFieldValues(this);
        RalranoGame.sendEventAsync(this, callback);
    }

    public void setFieldsAndValues(List<FieldValue> fieldsAndValues) {
        this.fieldsAndValues = fieldsAndValues;
    }

    public void setName(String name) {
        this.name = name;
    }
}
