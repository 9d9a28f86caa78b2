package com.daltevex.database;

/**
 * Base class of the database models.
 */
public abstract class AbstractDatabaseModel implements DatabaseModel {
}
