/*
 * Screen shown while the service list or theme is refreshed from a server response. onResponse
 * reads the data node and collects either the theme images or the icons of new and newer service
 * items. It hands them to an ImageLoader, which calls onDataReceived for each image and
 * onLoadFinished at the end. finishUpdate then stores the new theme or item list and returns to
 * the menu. The stop command cancels the download and returns to the menu without calling
 * finishUpdate.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ServiceUpdateScreen extends BaseScreen implements ActionListener, DownloadListener {
    
    public final void onShow() {}

    public ServiceUpdateScreen() {
        loadingLabel = new TextView();
        loadingLabel.setTextColor(0xFFFFFF);
        loadingLabel.setFont(Ui.getFont());
        loadingLabel.setAlignment(Graphics.TOP|Graphics.HCENTER);
        loadingLabel.setTextSpaced("Đang cập nhật dịch vụ, xin vui lòng đợi", false);
        loadingLabel.setY(Skin.gap);
        loadingLabel.layout();
        
        // The spinner is placed directly under the laid-out label text.
        int top = loadingLabel.getY() + loadingLabel.getItemHeight();
        loadingView = new LoadingSpinner(top, "");
        
        setRightCommand(new MenuItem(1, "Dừng"));
        super.setListener(this);
    }

    public final void onFrameTick(int elapsedMillis) {
        loadingView.tick(elapsedMillis);
    }

    public final void paint(GraphicsWrapper g, boolean clear) {
        g.setColor(0x111111);
        g.fillRect(0, 0, Ui.width, Ui.height);

        loadingLabel.paint(g, false);

        loadingView.draw(g);
    }

    public final boolean onKeyPressed(int keyCode) {
        if (super.onKeyPressed(keyCode)) {
            return true;
        }

        return false;
    }

    /**
     * Command 1 stops the loader and clears downloader, which makes a later onLoadFinished skip
     * finishUpdate.
     */
    public final void onAction(CommandEvent action) {
         if (action.getItem() instanceof MenuItem)
         {
        	 switch (((MenuItem)action.getItem()).getId()) {
                case 1:
                	if (downloader != null) {
                		downloader.stopSafely();
                		downloader = null;
                	}
                	AppConfig.instance.openMenu();
                	break;
	            default:
	            	break;
        	 }
         }
    }
    
    public final void onMessage(String event, Object[] result) {
		// Download completion and errors are ignored here; the end of a download is handled
		// through onLoadFinished.
		if (event.equals("download_completed")) {
			return;
		} else if ("download_error".equals(event)) {
			return;
		}
		else if (event.equals("close"))
		{
			clearOverlay();
		}
		else if (event.equals("back"))
		{
			if (previousScreen != null)
				RenderThread.instance.getNavigator().showScreen(previousScreen);
		}
	}

    public final void onResponse(ServerResponse data) {
        // If getObject throws, dataNode keeps its earlier value, which is null on the first
        // response, and a null node stops the update below.
        try {
			dataNode = data.root.getObject("data");
			version = dataNode.getString("version"); 			
		} catch (AppException e) {
			e.printStackTrace();
		}

        if (dataNode == null) {
            return;
        }
        
		// In theme mode each image URL in pendingTheme is replaced by its file name, and the
		// loader gets (file name, URL) pairs, so images are saved under those names. The extra
		// image is included only when its URL is non-empty.
		if (dataNode.has("theme")) {
			useTheme = true;
			Vector icons = new Vector();
			pendingTheme = AppConfig.parseTheme(dataNode);
			String primary = pendingTheme.primaryUrl;
			pendingTheme.primaryUrl = AppUtils.fileNameFromPath(pendingTheme.primaryUrl);
			icons.addElement(new NamedPair(pendingTheme.primaryUrl, primary));
			String secondary = pendingTheme.secondaryUrl;
			pendingTheme.secondaryUrl = AppUtils.fileNameFromPath(pendingTheme.secondaryUrl);
			icons.addElement(new NamedPair(pendingTheme.secondaryUrl, secondary));
			if (!"".equals(pendingTheme.extraUrl)) {
				String extra = pendingTheme.extraUrl;
				pendingTheme.extraUrl = AppUtils.fileNameFromPath(pendingTheme.extraUrl);
				icons.addElement(new NamedPair(pendingTheme.extraUrl, extra));
			}
			
			//call download icons
			if (icons.size() > 0)
			{
				downloader = new ImageLoader(this);
				downloader.setItems(icons);
				downloader.start();
			}
			else
				finishUpdate();
		} else {
			loadConfigs();
		}
    }
    
    /**
     * Queues an icon download, keyed by the item id as a string, for each item that is new or has
     * a higher version than the stored one, unless its icon name is already a key in params. With
     * nothing to download, the update finishes at once.
     */
    private void loadConfigs() {
        Vector icons = new Vector();
        configs = AppConfig.parseItemList(dataNode, false);

        for (int i = 0; i < configs.length; i ++) {
            ServiceItem newItem = configs[i];
            ServiceItem oldItem = AppConfig.findItemById(newItem.id, AppConfig.instance.itemList);
            if (oldItem == null) {
                System.out.println("new config found");
                if (!AppConfig.instance.params.containsKey(newItem.icon)) {
                    icons.addElement(new NamedPair(newItem.id + "", newItem.iconUrl));
                }
            } else if (oldItem.version < newItem.version) {
				if (!AppConfig.instance.params.containsKey(newItem.icon))
					icons.addElement(new NamedPair(newItem.id + "", newItem.iconUrl));
			}
        }
        if (icons.size() > 0) {
            downloader = new ImageLoader(this);
            downloader.setItems(icons);
            downloader.start();
        } else {
            finishUpdate();
        }
    }
    
    /**
     * The path is the key queued earlier: a file name in theme mode, otherwise the item id, which
     * is parsed back here to find the old and new entries.
     */
    public final void onDataReceived(String path, byte[] data) {
    	// Theme images replace any stored image of the same name.
    	if (useTheme) {
    		RecordStorage.getInstance().deleteImage(path);
    		RecordStorage.getInstance().saveImage(data, path);
    		return;
    	}
    	
    	byte[] imgData = data;
        String id = path;
        ServiceUpdateScreen self = this;
        
        // Empty or missing item icons are skipped, which leaves the old icon in place.
        if (imgData == null || imgData.length == 0)
        {
        	return;
        }
        
        ServiceItem oldItem;
        String oldIcon = null;
        int configId = Integer.parseInt(id);
        if ((oldItem = AppConfig.findItemById(configId, AppConfig.instance.itemList)) != null) {
        	oldIcon = oldItem.icon;
        }

        ServiceItem found = AppConfig.findItemById(configId, self.configs);
        String newIcon = found.icon;

        
        // The old item's icon is deleted before the new one is saved under the new item's icon
        // name; for a new item there is nothing to delete.
        if (oldIcon != null)
        	RecordStorage.getInstance().deleteImage(oldIcon);
        	
        RecordStorage.getInstance().saveImage(imgData, newIcon);
    }

    public final void onCancel() {
    }

    /**
     * downloader is null after the stop command, so a cancelled load does not finish the update.
     */
    public final void onLoadFinished() {
        if (downloader != null) finishUpdate();
    }
    
    /**
     * Theme mode stores and applies pendingTheme; otherwise the version and the item list from
     * dataNode replace the current ones and are saved. Both branches end by opening the menu.
     */
    private void finishUpdate() {
    	if (useTheme) {
    		AppConfig.instance.theme = pendingTheme;
        	// Save to store
        	AppConfig.instance.storeTheme();
        	AppConfig.applyTheme();
        	AppConfig.instance.openMenu();
    	} else {
    		AppConfig.instance.version = version;
            AppConfig.instance.itemList = AppConfig.parseItems(dataNode);
            // Save to store
            AppConfig.instance.saveItems(AppConfig.instance.itemList);
            AppConfig.instance.openMenu();
    	}
    }
    
    private ImageLoader downloader;

    private ServiceItem[] configs;

    private LoadingSpinner loadingView;
    private TextView loadingLabel;

    private Theme pendingTheme;
    
    private JsonObject dataNode;
    private String version;
    
    /**
     * Set by onResponse when the response has a theme; it decides how downloaded images are stored
     * and what finishUpdate saves.
     */
    private boolean useTheme = false;
}
