// Stand-in for the Baidu location SDK's client (not served by any registry). The app only declares
// a field of this type and never creates or calls one, so the class holds no members.
package com.baidu.location;

public class LocationClient {
}
