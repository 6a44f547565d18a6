// Stands in for LiteOrm's AssignType (com.litesuits.orm): who gives a primary key its value.
package com.litesuits.orm.db.enums;

public enum AssignType {
    /** the entity sets the key itself */
    BY_MYSELF,
    /** SQLite numbers the rows; the new id is written back into the entity */
    AUTO_INCREMENT
}
