/*
 * Shows an activity's web page and turns product links inside it into native screens. initData
 * reads the "title" and "h5_url" extras, loads the URL and installs a WebViewClient. A navigation
 * whose URL has a productactiveID query parameter opens ProductDetailActivity instead, while any
 * other URL keeps loading in the WebView.
 */
package com.brarovia.ncb.activity.main.service.view.active.view;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.service.view.product.view.ProductDetailActivity;
import com.brarovia.ncb.activity.mvp.presenter.impl.MvpBasePresenter;

/**
 * 活动专区h5界面
 */
public class ActiveLinkActivity extends BaseActivity
{

	private WebView webView;
	private String url="";
	private String title="";
	
	@Override
	public int getContentView() 
	{
		return R.layout.active_link_layout;
	}

	@Override
	public void initContentView() 
	{
		webView=(WebView)findViewById(R.id.web_view);
		WebSettings webSettings=webView.getSettings();
		// JavaScript is enabled. Wide viewport with overview mode lays the page out at its own
		// declared width and zooms it out to fit the screen.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
	}

	@Override
	public void initData() 
	{
		title=this.getIntent().getStringExtra("title");
		setHeaderTitle(title);
		url=this.getIntent().getStringExtra("h5_url");
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient(){
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) 
			{
				try {
					Uri uri=Uri.parse(url);
					String activeId=uri.getQueryParameter("activeId");
					String productID=uri.getQueryParameter("productactiveID");
					// Returning false lets the WebView load the URL itself.
					if(productID==null)
					{
						return false;
					}
					String token=uri.getQueryParameter("token");
					Intent intent=new Intent(ActiveLinkActivity.this,ProductDetailActivity.class);
					intent.putExtra("activeId", activeId);
					intent.putExtra("productId",productID);
					intent.putExtra("token", token);
					// The page's token and both ids go along with a fixed orderType "3".
					intent.putExtra("orderType", "3");
					startActivity(intent);
					// Returning true cancels the WebView's own navigation; if parsing throws, the
					// catch falls through to false and the page loads normally.
					return true;
				} catch (Exception e) {}
				return false;
			}
			
		});
	}

	@Override
	public MvpBasePresenter bindPresenter() 
	{
		return null;
	}

}
