/*
 * Entity with a TEXT data column and a VARCHAR(1) tag column, declared by annotation.
 */
package data;

import annotations.DatabaseAnnotation;

public class Cache
{
    @DatabaseAnnotation.IDatabaseAnnotation(type = " TEXT ")
    public String data;
    @DatabaseAnnotation.IDatabaseAnnotation(type = " VARCHAR(1) ")
    public String tag;
}
