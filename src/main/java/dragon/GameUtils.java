/*
 * Shared helpers for a 240 by 320 play area: an off-screen test that hides the node, a ranged
 * random number from one static Random, and the fixed text tables for the help, key hint, about,
 * loading, stage, story and ending screens.
 */
package dragon;

import java.util.Random;

import javax.microedition.lcdui.game.Layer;

public final class GameUtils {
	private static Random random = new Random();

	/**
	 * 游戏中对于图层是否可见的判断
	 * 
	 * @param lerData
	 *                图层
	 * @return true/false
	 */
	public static boolean hideIfOffScreen(SpriteNode lerData) {
		// A node counts as off screen only when it lies wholly outside. Example: posX -10 with
		// width 20 still overlaps and stays visible.
		if (lerData.posY + lerData.getHeight() < 0 || lerData.posY > 320
				|| lerData.posX + lerData.getWidth() < 0 || lerData.posX > 240) {
			lerData.setVisible(false);// 图层不可见
			return true;
		}
		return false;
	}

	/**
	 * 产生指定范围内的随机数
	 * 
	 * @param min
	 *                最小值
	 * @param max
	 *                最大值
	 * @return 随机数
	 */
	public static int randomInt(int min, int max) {
		// Returns a value from min to max inclusive. Example: min 3 and max 5 give a span of 3, so
		// the result is 3, 4 or 5.
		return Math.abs(random.nextInt()) % (max - min + 1) + min;
	}

	public final static String helpTexts[] = { "帮助信息", "操作说明:",
			"2键：上移", "8键：下移", "4键：左移", "6键：右移", "#键：小龙", "*键：炸弹",
			"调出主菜单　左软键", "确定　左软键", "返回　右软键" };

	public final static String keyHints[] = { "#键小龙", "*键炸弹" };
	public static String aboutTexts[] = { "关于我们", "开发商：", "星河示例",
			"软件工作室", "出品", "代理商：", "云帆示例", "发行工作室", "客服电话：",
			"000-12345678", "客服Email：", "support", "@studio",
			".example" };
	static String loadingTexts[] = { "游戏加载中.", "游戏加载中..", "游戏加载中...",
			"游戏加载中....", "游戏加载中....." };
	static String stageNames[] = { "第一:", "第二:", "第三:", "第四:", "第五:" };

	public final static String storyTexts[] = { "艾里西亚大陆,龙",
			"的故乡。由4方魔", "法力量火、水、风", "地守护着的神秘大",
			"陆，各元素妖怪们", "不断的吸收守护这", "个大陆的元素能量",
			"而导致了魔法元素", "的失衡，给这个古",
			"老的大陆带来了毁", "灭的灾难，守护龙", "之大陆的勇敢的龙",
			"骑士为了保护自己", "的故乡与破坏大陆", "安定的妖怪们展开",
			"了激烈的战斗……" };

	public static String endingTexts[] = { "经过龙骑士的不懈",
			"努力,龙之大陆的", "灾难已经完全解除", "了,这个古老的大",
			"陆又恢复了已往的", "平静。" };
}
