/*
 * Empty abstract base with type parameters T and Episode; declares no members.
 */
package com.cydavia.module.base;

public abstract class BaseEpisode<T, Episode> {


}
