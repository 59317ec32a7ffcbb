/*
 * Builds contacts that carry only a person and checks the order the default ContactComparator
 * gives them.
 */
package com.zalvano.gpunktframework.model;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ContactComparatorTest {

  static Contact contact(String name, String firstname) {
    Person p = new Person();
    p.setName(name);
    p.setFirstname(firstname);
    Contact c = new Contact();
    c.setPerson(p);
    return c;
  }

  /** L30: by default contacts sort by name, then first name; a missing name goes last. */
  @Test
  public void defaultOrderIsNameThenFirstname() {
    // By first name Ada would come first, so her last place shows that the null name decides the
    // order before the first name is consulted.
    Contact noName = contact(null, "Ada");
    Contact bert = contact("Meyer", "Bert");
    Contact anna = contact("Meyer", "Anna");
    Contact zoe = contact("Adams", "Zoe");
    List<Contact> l = Arrays.asList(noName, bert, anna, zoe);
    l.sort(new ContactComparator());
    assertEquals(Arrays.asList(zoe, anna, bert, noName), l);
  }
}
