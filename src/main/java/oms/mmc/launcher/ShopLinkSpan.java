/*
 * Clickable span for a shop link from UrlManager's table. A click first tries
 * IntentUtil.openPackage with the url and, when that returns false, shows the url in
 * WebBrowserActivity. It then logs an analytics event labelled with the title.
 */
package oms.mmc.launcher;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import oms.mmc.R;
import oms.mmc.app.WebBrowserActivity;
import oms.mmc.util.IntentUtil;
import oms.mmc.util.StringUtils;

final class ShopLinkSpan extends ClickableSpan{

	 String url;
	 String title;
	 Context context;
	 public ShopLinkSpan(String url, String title,Context context){
		 this.url = url;
		 this.title = title;
		 this.context = context;
	 }
	 @Override
	 public void onClick(View widget) {
	  	  Context context = widget.getContext();
	  	  if(context != null){
	  		  if(!IntentUtil.openPackage(context, url)) {
	  			  WebBrowserActivity.launch(context, url);
	  		  }
	   	 // An empty or null title is logged under the label "SDK".
	   	 if (StringUtils.isEmpty(title)) {
			      title = "SDK";
			   }
	  			MobclickAgent.onEvent(context, "kaiyun_shop", title);
	  	  }
	    }
	    
	    @Override
	    public void updateDrawState(TextPaint ds) {
	    	 // Colours and underlines the text with link_color, using the context given at
	    	 // construction.
	    	 ds.setColor(context.getResources().getColor(R.color.link_color));
	     ds.setUnderlineText(true); //set to false to remove underline
	    }
}
