/*
 * Marker interface with no methods; the local factory refuses to create one.
 */
package com.j.velvatix.data.local.contract;

public interface LocalStore {

}
