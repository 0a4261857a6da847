/*
 * Callback through which AdViewNetFetchThread reports a count and a fetched value.
 */
package com.brinotia.learning.util;

//网络获取的监听值
interface FetchListener { 
  void notifyFetchStatus(AdViewNetFetchThread adViewNetFetchThread, int count,
      Object value);
}
