/*
 * Returns a new user object built from the given id on each call.
 */
package net.telvonix.ycfd.service;

import net.telvonix.ycfd.entity.AVUser;

public class CacheService {
	
	public static AVUser lookupUserByUserId(String userId) throws Exception{
		return new AVUser(userId);
	}
}
