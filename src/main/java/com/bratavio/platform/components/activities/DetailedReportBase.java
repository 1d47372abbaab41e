/*
 * Base for report screens. Its layout holds a ViewStub, and the subclass's own layout is inflated
 * into that stub when the subclass calls setContentView. populateReport fills the shared header
 * from a BaseReport, taking label text and text styles from ReportLabels and values from the
 * report.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewStub;
import android.widget.TextView;

import com.bratavio.filescan.BaseReport;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;

public class DetailedReportBase extends Activity
{
  private ReportLabels styles;

  /**
   * Needs onCreate to have run, since styles is set there. The virus database date is shown
   * through UiHelper.formatTimestampShort; version key and value share one style, and so do the
   * two database rows.
   */
  protected final void populateReport(BaseReport report)
  {
    TextView textView = (TextView)findViewById(R.id.report_type_key);
    textView.setText(this.styles.reportTypeKey);
    textView.setTextAppearance(this, this.styles.keyStyle);
    textView = (TextView)findViewById(R.id.report_type_value);
    textView.setText(report.getReportType());
    textView.setTextAppearance(this, this.styles.valueStyle);
    textView = (TextView)findViewById(R.id.product_name);
    textView.setText(this.styles.productNameLabel);
    textView.setTextAppearance(this, this.styles.productNameStyle);
    textView = (TextView)findViewById(R.id.product_version_key);
    textView.setText(this.styles.productVersionKey);
    textView.setTextAppearance(this, this.styles.productVersionStyle);
    textView = (TextView)findViewById(R.id.product_version_value);
    textView.setText(report.getProductVersion());
    textView.setTextAppearance(this, this.styles.productVersionStyle);
    textView = (TextView)findViewById(R.id.virus_database_version_key);
    textView.setText(this.styles.virusDbVersionKey);
    textView.setTextAppearance(this, this.styles.productDatabaseStyle);
    textView = (TextView)findViewById(R.id.virus_database_version_value);
    textView.setText(UiHelper.formatTimestampShort(report.getVirusDbDate()));
    textView.setTextAppearance(this, this.styles.productDatabaseStyle);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // super.setContentView is called directly because this class's override would inflate into the
    // stub, which does not exist yet.
    this.styles = new ReportLabels(this);
    super.onCreate(savedInstanceState);
    super.setContentView(R.layout.detailed_report_base);
  }

  // subclass layouts are inflated into the stub of the base layout
  @Override
  public void setContentView(int layoutResID)
  {
    ViewStub stub = (ViewStub)findViewById(R.id.detailed_report_stub);
    stub.setLayoutResource(layoutResID);
    // A ViewStub replaces itself when inflated, so a second call finds no stub; a subclass sets
    // its layout once.
    stub.inflate();
  }
}
