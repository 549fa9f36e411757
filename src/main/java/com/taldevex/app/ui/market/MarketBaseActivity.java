package com.taldevex.app.ui.market;

import android.content.res.AssetManager;

import com.taldevex.app.ui.BaseActivity;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Base for screens that pick province, city and market from the bundled asset "market_data.xml".
 */
public class MarketBaseActivity extends BaseActivity
{
	/**
	 * 所有省和城市的数据
	 */
	protected Map<String, String[]> mCityMarketMap = new HashMap<String, String[]>();
	/**
     * 所有城市和市场的数据
     */
    protected Map<String, String[]> mMarketMap = new HashMap<String, String[]>();
    
    /**
     * 省市场的名称
     */
    protected String[] mPmarketDatas;
    /**
     * 当前城市市场名称
     */
    protected String mCurrentCityMarketName;
    /**
     * 当前省市场名称
     */
    protected String mCurrentPmarketName;
    /**
     * 所有市场名称和邮编的数据  key value
     */
    protected Map<String, String> mMarketZipcodeMap = new HashMap<String, String>();
    
    /**
     * Empty until initMarketDatas finds at least one market.
     */
    protected String mCurrentMarketName = "";
    protected String mCurrentMarketZipCode = "";
	
    /**
	 * 解析省、城市、市场的XML数据
	 */
	protected void initMarketDatas()
	{
		AssetManager asset = getAssets();
		try
		{
			InputStream input = asset.open("market_data.xml");
			// 创建一个解析xml的工厂对象
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// 解析xml
			SAXParser parser = spf.newSAXParser();
			XmlMarketHandler handler = new XmlMarketHandler();
			parser.parse(input, handler);
			// input is closed only when parsing succeeds.
			input.close();
		
			// 获取解析出来的数据
			List<PmarketModel> pmarketList = handler.getpMarketDates();
			if (pmarketList != null && !pmarketList.isEmpty())
			{
				mCurrentPmarketName = pmarketList.get(0).getName();
				List<CityMarketModel> cityMarketList = pmarketList.get(0).getCityMarketList();
				if (cityMarketList != null && !cityMarketList.isEmpty())
				{
					mCurrentCityMarketName = cityMarketList.get(0).getName();
					List<MarketModel> marketList = cityMarketList.get(0).getMarketModels();
					// Throws when the first city has no markets; the catch then leaves every map
					// empty.
					mCurrentMarketName = marketList.get(0).getName();
					mCurrentMarketZipCode = marketList.get(0).getZipcode();
				}
			}
			
			// Reached even when the list is empty, which gives a zero-length array and empty maps.
			mPmarketDatas = new String[pmarketList.size()];
			for (int i = 0; i < pmarketList.size(); i++)
			{ // 遍历省的数据
			  // 省的名字
				mPmarketDatas[i] = pmarketList.get(i).getName();
				// 城市市场String数组
				List<CityMarketModel> cityMarketList = pmarketList.get(i).getCityMarketList();
				String[] cityMarketNames = new String[cityMarketList.size()];
				for (int j = 0; j < cityMarketList.size(); j++)
				{ // 遍历城市市场的数据
				  // 城市名
					cityMarketNames[j] = cityMarketList.get(j).getName();
					// 市场列表
					List<MarketModel> marketList = cityMarketList.get(j).getMarketModels();
					// 市场String数组
					String[] marketNamesArray = new String[marketList.size()];
					// MarketModel对象数组
					MarketModel[] marketArray = new MarketModel[marketList.size()];

					for (int k = 0; k < marketList.size(); k++)
					{ // 市场模型赋值
						// 第一层
						MarketModel marketModel = new MarketModel(marketList
								.get(k).getName(), marketList.get(k).getZipcode());
						// 构建邮编
						mMarketZipcodeMap.put(marketList.get(k).getName(),
								marketList.get(k).getZipcode());
						// 对象数组
						marketArray[k] = marketModel;
						marketNamesArray[k] = marketModel.getName();
					}
					// 第二层
					mMarketMap.put(cityMarketNames[j], marketNamesArray);
				}
				// 第三层
				mCityMarketMap.put(pmarketList.get(i).getName(), cityMarketNames);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}
}
