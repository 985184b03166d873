package com.calvivio.lndangzheng.taining.dao;

import com.calvivio.dangzheng.dao.DZContentProvider;

/**
 * The app's provider, registered in the manifest under DZContentProvider.AUTHORITY.
 */
public class TaiNingContentProvider extends DZContentProvider {
}
