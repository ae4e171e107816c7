/*
 * Empty abstract base type that SqlDao extends; it declares no members.
 */
package com.belterio.zixun.cache;

public abstract class BaseDao {
	
}
