// Stand-in for the ConvenientBanner library's holder factory (not served by any registry).
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
