/*
 * Adds a calendar event with a pop-up reminder to the device calendar provider. addCalendarEvent
 * first gets a calendar id through ensureCalendarId. That queries for any writable calendar and,
 * if none exists, inserts an owner-level local calendar through the sync-adapter URI and queries
 * again. The event is keyed by an MD5 of its fields, stored in customAppUri, so an identical event
 * is not inserted twice. The reminder row is inserted last, linked to the new event's id. Failures
 * come back as integer codes rather than exceptions, and calendar permissions are not checked
 * here.
 */
package com.ralsavex.check.common.util;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 日历提醒的操作类
 */
public class CalendarReminder {

    /**
     * Provider tables for calendars, events and reminders, used by the queries and inserts below.
     */
    private static Uri calendarsUri = CalendarContract.Calendars.CONTENT_URI;
    private static Uri eventsUri = CalendarContract.Events.CONTENT_URI;

    private static Uri remindersUri = CalendarContract.Reminders.CONTENT_URI;

    /**
     * Values that createCalendar writes. The account name and type must match the query parameters
     * on the sync-adapter URI built there.
     */
    private static String calendarName = "切克";
    private static String accountName = "切克";
    private static String accountType = "zz";
    private static String calendarDisplayName = "切克";

    /**
     * 确定日历id，没有日历时先创建
     *
     * @param context
     * @return 返回-1为指定失败，其他返回值为正确确定id
     */
    private static int ensureCalendarId(Context context) {
        // A calendar is created only when the device has no writable calendar, because the query
        // below accepts any writable calendar.
        int calId = queryCalendarId(context);
        if (calId >= 0) {
            return calId;
        } else {
            // After a successful insert the id is read again by query rather than taken from
            // createCalendar's return value. A failed re-query still yields -1.
            if (createCalendar(context) >= 0) {
                calId = queryCalendarId(context);
                return calId;
            } else {
                return -1;
            }
        }
    }

    /**
     * 查询已有日历账户的id
     *
     * @param context
     * @return 返回-1为指定失败，其他返回值为正确确定id
     */
    @SuppressLint("MissingPermission")
    private static int queryCalendarId(Context context) {
        // Only calendars the app can write are selected, and the first one returned is used,
        // whoever owns it. A null or empty cursor gives -1.
        Cursor userCursor = context.getContentResolver().query(calendarsUri, null,
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?",
                new String[]{String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)}, null);
        if (userCursor == null) {// 查询返回空值
            if (userCursor != null) {
                userCursor.close();
            }
            // 获取日历失败直接返回
            return -1;
        }
        try {
            int count = userCursor.getCount();

            if (count > 0) { // 存在现有账户，取第一个账户的id返回
                userCursor.moveToFirst();
                return userCursor.getInt(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
            } else {

                return -1;

            }
        } finally {
            // The finally block closes the cursor on both return paths of the try.
            if (userCursor != null) {
                userCursor.close();
            }
        }

    }

    /**
     * 创建本app对应的日历
     *
     * @param context
     * @return 返回-1为指定失败，其他返回值为正确确定id
     */
    @SuppressLint("MissingPermission")
    private static long createCalendar(Context context) {

        // The new calendar takes the device's default time zone at the moment of creation.
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, calendarName);

        value.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarDisplayName);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        // Owner level is at least contributor level, so the calendar created here matches the
        // filter in queryCalendarId.
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        // The provider lets only a sync adapter insert calendars, so the URI carries
        // CALLER_IS_SYNCADAPTER together with the same account name and type as the row.
        Uri calendarUri = calendarsUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build();

        Uri result = context.getContentResolver().insert(calendarUri, value);
        // parseId reads the new row id from the last path segment of the returned URI. A null URI
        // means the insert failed.
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * 添加日历事件
     *
     * @param context
     * @param title         这段时间内的备注信息
     * @param description   事件的描述信息
     * @param startTime     开始的时间
     * @param endTime       结束的时间
     * @param reminderMinutes 提前多少分钟提醒
     * @return 返回值： 1 已存在相同的提醒; 0 操作成功完成; -1 未指定提醒日历 ;-2 添加提醒失败 ;-3 添加事件提醒失败
     */
    @SuppressLint("MissingPermission")
    public static int addCalendarEvent(Context context, String title, String description,
                                       long startTime, long endTime, int reminderMinutes) {

        int calId = ensureCalendarId(context); // 获取日历账户的id
        if (calId < 0) { // 获取账户id失败直接返回，添加日历事件失败
            return -1;
        }

        // The key concatenates title, start, end, minutes and description before hashing, so the
        // same five values always give the same URI. For example, "A", 1000, 2000, 10 and "d" hash
        // the string "A1000200010d". A null description is concatenated as the text "null".
        String url = "content://" + context.getPackageName() + "/calendar/" + com.ralsavex.module.filetransfer.FileUtils.md5(title + startTime + endTime + reminderMinutes + description);

        // 检查是否已存在相同信息的日程
        Cursor localCur = context.getContentResolver().query(eventsUri, new String[]{CalendarContract.Events._ID}, "customAppUri=?", new String[]{url}, null);
        // A null cursor counts as no duplicate, so the event is still inserted.
        boolean exists = localCur != null && localCur.getCount() != 0;
        if (localCur != null) {
            localCur.close();
        }
        if (exists) {
            return 1;
        }

        ContentValues event = new ContentValues();

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startTime);

        // The round trip through Calendar gives back the same millisecond value.
        startTime = c.getTime().getTime();

        // An endTime of 0 means no end was given, so the event lasts 300000 ms (five minutes). For
        // example, start 1,000,000 gives end 1,300,000.
        if (endTime == 0) {
            c.setTimeInMillis(startTime + 300000);
            endTime = c.getTime().getTime();
        }

        event.put("title", title);
        // A null description is stored as an empty string, even though the duplicate key above was
        // built from the text "null".
        event.put("description", description == null ? "" : description);
        // 插入账户的id
        event.put("calendar_id", calId);

        event.put("dtstart", startTime);
        event.put("dtend", endTime);
        // 这个是是否有提醒
        event.put("hasAlarm", 1);
        event.put("eventTimezone", TimeZone.getDefault().getID());

        event.put("customAppUri", url);

        // The event must be inserted before the reminder, because the reminder needs the new event
        // id. If the reminder insert fails, the event stays in the calendar and -3 is returned.
        Uri newEvent = context.getContentResolver().insert(eventsUri, event); // 添加事件
        if (newEvent == null) {
            // 添加日历事件失败直接返回
            return -2;
        }

        // 事件提醒的设定
        ContentValues values = new ContentValues();
        // The reminder fires reminderMinutes minutes before dtstart of the event just inserted.
        values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
        // 提醒提前时间
        values.put(CalendarContract.Reminders.MINUTES, reminderMinutes);
        // 提醒的方式  METHOD_ALERT 为弹出框
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

        Uri newReminder = context.getContentResolver().insert(remindersUri, values);
        if (newReminder == null) {
            // 添加事件提醒失败直接返回
            return -3;
        }

        // 0 is returned only after the event and its reminder were both inserted.
        return 0;
    }
}
