// Stand-in for Realm's @PrimaryKey (io.realm.annotations): marks the field objects are keyed by.
package io.realm.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {}
