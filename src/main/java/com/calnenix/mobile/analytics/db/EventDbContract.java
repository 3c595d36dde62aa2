package com.calnenix.mobile.analytics.db;

import android.provider.BaseColumns;

/**
 * Interface which defines the schema used for the local database tables. It extends the BaseColumns interface to
 * use its _id column.
 *
 */
public interface EventDbContract extends BaseColumns {

    //EVENT_DATA table column names
    static final String[] EVENT_COLUMNS = new String[] {
            _ID,
            "event_utc",
            "querystring_payload",
            "retry_count",
            "response_code"
    };

    //STATE_VARIABLE table column names
    static final String[] STATE_COLUMNS = new String[] {
            _ID,
            "state_var_name",
            "state_var_value"
    };
}
