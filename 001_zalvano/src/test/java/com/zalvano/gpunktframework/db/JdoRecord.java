package com.zalvano.gpunktframework.db;

import javax.jdo.annotations.Column;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

/** Persistence-capable class of the tests, enhanced by the DataNucleus enhancer at process-test-classes. */
@PersistenceCapable(table = "jdo_record", detachable = "true")
public class JdoRecord {

  @PrimaryKey
  @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
  @Column(name = "id")
  long id;

  @Column(name = "text")
  String text;

  JdoRecord(String text) {
    this.text = text;
  }
}
