/*
 * Loads, once per detailed report screen, the report's key labels from string resources and the
 * style ids for the product name, version, database line and key/value text. The values are set
 * only at construction, and nothing here refreshes them.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class ReportLabels
{
    String productNameLabel;
    int productNameStyle;
    String productVersionKey;
    int productVersionStyle;
    int keyStyle;
    int productDatabaseStyle;
    int valueStyle;
    String virusDbVersionKey;
    String reportTypeKey;
    final DetailedReportBase base;

    public ReportLabels(final DetailedReportBase detailedReportBase)
    {
        base = detailedReportBase;
        reportTypeKey = base.getString(R.string.lbl_vp_report_type_key);
        productVersionKey = base.getString(R.string.lbl_report_product_version_key);
        virusDbVersionKey = base.getString(R.string.lbl_report_virus_db_version_key);
        productNameLabel = base.getString(R.string.lbl_product_name);
        productNameStyle = R.style.ReportProductName;
        productVersionStyle = R.style.ReportProductVersion;
        productDatabaseStyle = R.style.ReportProductDatabase;
        keyStyle = R.style.ReportKey;
        valueStyle = R.style.ReportValue;
    }
}
