/*
 * Concrete AbstractHcHttpClient with no members of its own, used as HcHttpRequest's shared client.
 */
package com.misarix.coach.http;

public class DefaultClient extends AbstractHcHttpClient {
}
