package com.zalvano.model.db;

/**
 * The parameters of a database connection. PSQLRestore keeps a field of this type.
 */
public class DbConnectionParameter {
}
