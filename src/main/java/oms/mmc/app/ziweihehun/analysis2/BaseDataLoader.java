/*
 * Helpers shared by the XML readers in this package, which inherit the asset-loading methods of
 * ZiweiAssetLoader through this class.
 */
package oms.mmc.app.ziweihehun.analysis2;

import android.content.Context;

import oms.mmc.util.StringUtils;
import oms.mmc.fortunetelling.independent.ziwei.loader.ZiweiAssetLoader;

public abstract class BaseDataLoader extends ZiweiAssetLoader {
  public BaseDataLoader(Context context) {
    super(context);
  }

  /**
   * 将若干字符串使用"#"号连接，其中空字符串会被跳过。参数为null或空数组时返回null；例如
   * a, b, d 返回 a#b#d
   * 
   * @return 返回连接好的字符串
   */
  public static String joinNonEmpty(String... args) {
    String result = null;
    if (args != null && args.length > 0) {
      result = "";
      for (int i =0;i < args.length; i++) {
        if (!StringUtils.isEmpty(args[i])) {
          // The first kept value goes in without a separator, so "a", "", "b" gives "a#b"; if
          // every argument is empty the result is "" rather than null.
          if (!"".equals(result)) {
            result += "#" + args[i];
          } else {
            result += args[i];
          }
        }
      }
    }

    return result;
  }

}
