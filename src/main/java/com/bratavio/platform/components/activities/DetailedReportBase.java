package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewStub;
import android.widget.TextView;

import com.bratavio.filescan.BaseReport;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;

/**
 * Base for report screens. It fills the common header of a report, and subclass layouts go into
 * the stub.
 */
public class DetailedReportBase extends Activity
{
  private ReportLabels styles;

  /**
   * Must run after the subclass has set its content, so every id looked up here exists.
   */
  protected final void populateReport(BaseReport paramBaseReport)
  {
    TextView localTextView = (TextView)findViewById(R.id.report_type_key);
    localTextView.setText(this.styles.reportTypeKey);
    localTextView.setTextAppearance(this, this.styles.keyStyle);
    localTextView = (TextView)findViewById(R.id.report_type_value);
    localTextView.setText(paramBaseReport.getReportType());
    localTextView.setTextAppearance(this, this.styles.valueStyle);
    localTextView = (TextView)findViewById(R.id.product_name);
    localTextView.setText(this.styles.productNameLabel);
    localTextView.setTextAppearance(this, this.styles.productNameStyle);
    localTextView = (TextView)findViewById(R.id.product_version_key);
    localTextView.setText(this.styles.productVersionKey);
    localTextView.setTextAppearance(this, this.styles.productVersionStyle);
    localTextView = (TextView)findViewById(R.id.product_version_value);
    localTextView.setText(paramBaseReport.getProductVersion());
    localTextView.setTextAppearance(this, this.styles.productVersionStyle);
    localTextView = (TextView)findViewById(R.id.virus_database_version_key);
    localTextView.setText(this.styles.virusDbVersionKey);
    localTextView.setTextAppearance(this, this.styles.productDatabaseStyle);
    localTextView = (TextView)findViewById(R.id.virus_database_version_value);
    localTextView.setText(UiHelper.formatTimestampShort(paramBaseReport.getVirusDbDate()));
    localTextView.setTextAppearance(this, this.styles.productDatabaseStyle);
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    // The labels and styles are ready before any subclass code runs.
    this.styles = new ReportLabels(this);
    super.onCreate(paramBundle);
    // super is used here because this class's own setContentView needs the stub, which exists only
    // after this layout is set.
    super.setContentView(R.layout.detailed_report_base);
  }

  // subclass layouts are inflated into the stub of the base layout
  @Override
  public void setContentView(int paramInt)
  {
    // Call this only once per activity: after inflate, the stub is replaced and is no longer found
    // by this id.
    ViewStub localViewStub = (ViewStub)findViewById(R.id.detailed_report_stub);
    localViewStub.setLayoutResource(paramInt);
    localViewStub.inflate();
  }
}
