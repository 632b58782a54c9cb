package com.gartavan.dao.model;

/*
 * Marker interface for database objects
 */
public interface DBObject {}
