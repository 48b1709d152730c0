/*
 * Empty abstract base with type parameters T and Channel; declares no members.
 */
package com.cydavia.module.base;

public abstract class BaseChannel<T, Channel> {


}
