// Stand-in for the Zenrin map SDK's circle overlay (not served by any registry). The app only names the type.
package net.datacom.zenrin.nw.android2.maps.model;

public class Circle {
}
