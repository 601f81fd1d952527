/*
 * Turns a tapped list-row action into navigation. Both static handlers read an "action" string,
 * matched without regard to case, and a target from the params Bundle. They then build an Intent
 * for the programme detail, episode detail or editorial group screen and start it from the given
 * activity. onRowBtnClick_HomeType serves rows that carry no extra context and can also open
 * "link" targets in an outside viewer. onRowBtnClick_HomeType2 adds the caller's path and id and
 * tags each Intent as channel, category or editorial. Several branches log the tap through
 * TrackingManager, and an unknown action or type starts nothing.
 */
package com.ixletor.tvbmytv;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.ixletor.tvbmytv.activity.EditorialGroupActivity;
import com.ixletor.tvbmytv.activity.ProgrammeDetailActivity;
import com.ixletor.tvbmytv.activity.ProgrammeDetailEpisodeActivity;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.manager.gtm.StateManager;
import com.ixletor.tvbmytv.model.EditorialGroup;
import com.ixletor.tvbmytv.model.EditorialGroupBannerItem;
import com.ixletor.tvbmytv.model.Webmpm;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.garmerel.androidbase.widget.list.ListRow;

public class CommonFlow {
	/**
	 * params must hold "action" for anything to happen, and targets and groups are read back as
	 * Serializable values. The v and row arguments are not read.
	 */
	public static void onRowBtnClick_HomeType(Activity act, View v, ListRow row, Bundle params) {
		if(params.containsKey("action")) {
			String action = params.getString("action");
			if(action.equalsIgnoreCase("goMPM")) {
				Webmpm target = (Webmpm)params.getSerializable("target");
				// The type checks are separate ifs, but each compares the same string with a
				// different literal, so at most one fires. For example, "Programme" matches only
				// the "programme" branch because case is ignored.
				if(target.type.equalsIgnoreCase("video")) {
					TrackingManager.startTrackButton(App.curAct,"epi", "mpm", "", target.type_item_id);
					// Video targets pass both the programme id and the item id, while "episode"
					// targets below pass only targetId to the same screen.
					Intent i = new Intent(act, ProgrammeDetailEpisodeActivity.class);
					i.putExtra("programmeId",target.programme_id);
					i.putExtra("targetId",target.type_item_id);
					act.startActivity(i);
				}
				if(target.type.equalsIgnoreCase("programme")) {
					Intent i = new Intent(act, ProgrammeDetailActivity.class);
					i.putExtra("targetId",target.type_item_id);
					TrackingManager.startTrackButton(App.curAct,"prog", "mpm", "", target.type_item_id);
					// The "group" param is optional. When it is present, the detail screen is
					// flagged isEditorial and StateManager gets the group label before the screen
					// starts.
					if(params.containsKey("group")) {
						i.putExtra("isEditorial", true);
						EditorialGroup g = (EditorialGroup)params.getSerializable("group");
						// This branch passes g.editorial_group_id as editorialId, as
						// goEditorialItem does, so receivers see the same id field on every
						// entry path.
						i.putExtra("editorialId", g.editorial_group_id);
						i.putExtra("editorialName", g.editorial_label);
						StateManager.setPath("ed", g.editorial_label);
					}
					act.startActivity(i);
				}
				if(target.type.equalsIgnoreCase("episode")) {
					TrackingManager.startTrackButton(App.curAct,"epi", "mpm", "", target.type_item_id);
					Intent i = new Intent(act, ProgrammeDetailEpisodeActivity.class);
					i.putExtra("targetId",target.type_item_id);
					act.startActivity(i);
				}
				if(target.type.equalsIgnoreCase("editorial")) {
					Intent i = new Intent(act, EditorialGroupActivity.class);
					i.putExtra("targetId",target.type_item_id);
					i.putExtra("targetName",target.name);
					act.startActivity(i);
				}
				if(target.type.equalsIgnoreCase("link")) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// A null or empty url skips the launch entirely; otherwise ACTION_VIEW leaves
					// the choice of app to the system.
					if(target.url != null && !target.url.equalsIgnoreCase("")) {
						intent.setData(Uri.parse(target.url));
						act.startActivity(intent);
					}
				}
			}
			else if(action.equalsIgnoreCase("goEditorialGroup")) {
				// Without a "type" param this action builds no Intent and starts nothing.
				if(params.containsKey("type")) {
					String type = params.getString("type");
					if(type.equalsIgnoreCase("EditorialGroup")) {
						Intent i = new Intent(act, EditorialGroupActivity.class);
						i.putExtra("isEditorial",true);
						// instanceof is false for null, so a missing target, or one of any other
						// class, starts no screen even though the Intent was built. A banner item
						// is tested first.
						if(params.getSerializable("target") instanceof EditorialGroupBannerItem) {
							EditorialGroupBannerItem des = (EditorialGroupBannerItem)params
									.getSerializable("target");
							if (des != null) {
								i.putExtra("targetLabel", "" + des.editorial_label);
							}
							// targetId and targetName come from the params, not from the target
							// object. Bundle.getString returns null for a missing key, and the ""
							// + concatenation then sends the text "null".
							i.putExtra("targetId","" + params.getString("targetId"));
							i.putExtra("targetName","" + params.getString("targetName"));
							act.startActivity(i);
						} else if(params.getSerializable("target") instanceof EditorialGroup) {
							EditorialGroup des = (EditorialGroup)params
									.getSerializable("target");
							if (des != null) {
								i.putExtra("targetLabel", "" + des.editorial_label);
							}
							i.putExtra("targetId","" + params.getString("targetId"));
							i.putExtra("targetName","" + params.getString("targetName"));
							act.startActivity(i);
						}
					}
					// Here the target is cast without an instanceof test, so it must be an
					// EditorialGroup or absent. A null target only skips targetLabel and still
					// opens the screen.
					if(type.equalsIgnoreCase("EpisodeGroup")) {
						Intent i = new Intent(act, EditorialGroupActivity.class);
						EditorialGroup des = (EditorialGroup)params
								.getSerializable("target");
						if (des != null) {
							i.putExtra("targetLabel", "" + des.editorial_label);
						}
						i.putExtra("targetId","" + params.getString("targetId"));
						i.putExtra("targetName","" + params.getString("targetName"));
						act.startActivity(i);
					}
				}
			} else
			if(action.equalsIgnoreCase("goEditorialItem")) {
				Intent i = new Intent(act, ProgrammeDetailActivity.class);
				// The value is read with get plus a String cast, so it must be stored as a String
				// or be absent.
				i.putExtra("targetId",(String)params.get("targetId"));
				TrackingManager.startTrackButton(act,"prog", "ed", "", (String)params.get("targetId"));
				if(params.containsKey("group")) {
					i.putExtra("isEditorial", true);
					EditorialGroup g = (EditorialGroup)params.getSerializable("group");
					i.putExtra("editorialId", g.editorial_group_id);
					i.putExtra("editorialName", g.editorial_label);
					StateManager.setPath("ed", g.editorial_label);
				}
				act.startActivity(i);
			}
			else if(action.equalsIgnoreCase("goEpisodeItem")) {
				TrackingManager.startTrackButton(App.curAct,"epi", "ed", "", (String)params.get("targetId"));
				Intent i = new Intent(act, ProgrammeDetailEpisodeActivity.class);
				if(params.containsKey("group")) {
					i.putExtra("isEditorial", true);
					EditorialGroup g = (EditorialGroup)params.getSerializable("group");
					i.putExtra("editorialId", g.editorial_group_id);
					i.putExtra("editorialName", g.editorial_label);
					StateManager.setPath("ed", g.editorial_label);
				}
				i.putExtra("targetId",(String)params.get("targetId"));
				act.startActivity(i);
			}
		}
	}

	/**
	 * path fills both catName and channelName, and id becomes either channelId or catId. Every
	 * Intent-building branch tests isChannel before isCat, so when both are true the channel
	 * extras win and isCat is never set.
	 */
	public static void onRowBtnClick_HomeType2(Activity act, View v, ListRow row, Bundle params, String path, String id, boolean isCat, boolean isChannel) {
		if(params.containsKey("action")) {
			String action = params.getString("action");
			if(action.equalsIgnoreCase("goMPM")) {
				Webmpm target = (Webmpm)params.getSerializable("target");
				// i stays null when type matches none of the four handled values, including
				// "link", which only the other handler opens; nothing is then started.
				Intent i = null;
				if(target.type.equalsIgnoreCase("video")) {
					TrackingManager.startTrackButton(App.curAct,"epi", "mpm", "", target.type_item_id);
					i = new Intent(act, ProgrammeDetailEpisodeActivity.class);
					i.putExtra("programmeId",target.programme_id);
					i.putExtra("targetId",target.type_item_id);

				}
				if(target.type.equalsIgnoreCase("programme")) {
					i = new Intent(act, ProgrammeDetailActivity.class);
					TrackingManager.startTrackButton(App.curAct,"prog", "mpm", "", target.type_item_id);
					i.putExtra("targetId",target.type_item_id);
				}
				if(target.type.equalsIgnoreCase("episode")) {
					TrackingManager.startTrackButton(App.curAct,"epi", "mpm", "", target.type_item_id);
					i = new Intent(act, ProgrammeDetailEpisodeActivity.class);
					i.putExtra("targetId",target.type_item_id);
				}
				if(target.type.equalsIgnoreCase("editorial")) {
					i = new Intent(act, EditorialGroupActivity.class);
					i.putExtra("targetId",target.type_item_id);
					i.putExtra("targetName",target.name);
				}
				// The context extras are added once here for whichever branch built the Intent.
				// With neither flag set, the screen is tagged isEditorial instead. Example:
				// isCat=true, isChannel=false, id="42" yields isCat=true and catId="42".
				if(i != null) {
					i.putExtra("catName",""+path);
					i.putExtra("channelName",""+path);

					if(isChannel) {
						i.putExtra("isChannel", true);
						i.putExtra("channelId",""+id);
					} else
					if(isCat) {
						i.putExtra("isCat", true);
						i.putExtra("catId",""+id);
					} else
						i.putExtra("isEditorial",true);

					// A null act skips the launch in this branch.
					if(act != null)
						act.startActivity(i);
				}
			}
			else if(action.equalsIgnoreCase("goEditorialGroup")) {
				if(params.containsKey("type")) {
					String type = params.getString("type");
					if(type.equalsIgnoreCase("EditorialGroup")) {
						Intent i = new Intent(act, EditorialGroupActivity.class);
						// Only the banner branch also sends editorialId, taken from the banner's
						// group id; the EditorialGroup branch below sends targetLabel alone from
						// its target.
						if(params.getSerializable("target") instanceof EditorialGroupBannerItem) {
							EditorialGroupBannerItem des = (EditorialGroupBannerItem)params.getSerializable("target");
							if (des != null) {
								i.putExtra("targetLabel", "" + des.editorial_label);
								i.putExtra("editorialId", "" + des.editorial_group_id);
							}
							i.putExtra("targetId","" + params.getString("targetId"));
							i.putExtra("targetName","" + params.getString("targetName"));
							i.putExtra("targetId","" + params.getString("targetId"));
							i.putExtra("targetName","" + params.getString("targetName"));
							i.putExtra("catName",""+path);
							i.putExtra("channelName",""+path);

							if(isChannel) {
								i.putExtra("isChannel", true);
								i.putExtra("channelId",""+id);
							} else
							if(isCat) {
								i.putExtra("isCat", true);
								i.putExtra("catId",""+id);
							} else
								i.putExtra("isEditorial",true);

							act.startActivity(i);
						} else if(params.getSerializable("target") instanceof EditorialGroup) {
							EditorialGroup des = (EditorialGroup)params.getSerializable("target");
							if (des != null) {
								i.putExtra("targetLabel", "" + des.editorial_label);
							}
							i.putExtra("targetId","" + params.getString("targetId"));
							i.putExtra("targetName","" + params.getString("targetName"));
							i.putExtra("catName",""+path);
							i.putExtra("channelName",""+path);

							if(isChannel) {
								i.putExtra("isChannel", true);
								i.putExtra("channelId",""+id);
							} else
							if(isCat) {
								i.putExtra("isCat", true);
								i.putExtra("catId",""+id);
							} else
								i.putExtra("isEditorial",true);

							act.startActivity(i);
						}
					}
					if(type.equalsIgnoreCase("EpisodeGroup")) {
						Intent i = new Intent(act, EditorialGroupActivity.class);
						EditorialGroup des = (EditorialGroup)params
								.getSerializable("target");
						if (des != null) {
							i.putExtra("targetLabel", "" + des.editorial_label);
						}
						i.putExtra("targetId","" + params.getString("targetId"));
						i.putExtra("targetName","" + params.getString("targetName"));
						i.putExtra("catName",""+path);
						i.putExtra("channelName",""+path);

						if(isChannel) {
							i.putExtra("isChannel", true);
							i.putExtra("channelId",""+id);
						} else
						if(isCat) {
							i.putExtra("isCat", true);
							i.putExtra("catId",""+id);
						} else
							i.putExtra("isEditorial",true);

						act.startActivity(i);
					}
				}


			} else
			if(action.equalsIgnoreCase("goEditorialItem")) {
				Intent i = new Intent(act, ProgrammeDetailActivity.class);
				i.putExtra("targetId",(String)params.get("targetId"));
				i.putExtra("catName",""+path);
				i.putExtra("channelName",""+path);

				if(isChannel) {
					i.putExtra("isChannel", true);
					i.putExtra("channelId",""+id);
				} else
				if(isCat) {
					i.putExtra("isCat", true);
					i.putExtra("catId",""+id);
				}

				// The local isFilter is true when a "group" param is present, while the "isFilter"
				// extra is sent only when it is absent. The local only chooses the tracking label
				// below.
				boolean isFilter = false;
				if(params.containsKey("group")) {
					EditorialGroup g = (EditorialGroup)params.getSerializable("group");
					i.putExtra("editorialId", g.editorial_group_id);
					i.putExtra("editorialName", g.editorial_label);
					isFilter = true;
				} else {
					i.putExtra("isFilter", true);
				}
				// A group with isCat logs "cated", a group with isChannel logs "ched", no group
				// with isCat logs "cat", and every other case logs "ch". For example,
				// isChannel=true with no group falls through to "ch". isCat is tested first here,
				// the reverse of the extras above.
				if(isCat && isFilter)
					TrackingManager.startTrackButton(act,"prog", "cated", "", (String)params.get("targetId"));
				else if(isChannel && isFilter)
					TrackingManager.startTrackButton(act,"prog", "ched", "", (String)params.get("targetId"));
				else if(isCat)
					TrackingManager.startTrackButton(act,"prog", "cat", "", (String)params.get("targetId"));
				else
					TrackingManager.startTrackButton(act,"prog", "ch", "", (String)params.get("targetId"));
				// isEditorial is set on every programme item, with or without a group; episode
				// items below get it only when a group is present.
				i.putExtra("isEditorial", true);
				act.startActivity(i);
			}
			else if(action.equalsIgnoreCase("goEpisodeItem")) {
				Intent i = new Intent(act, ProgrammeDetailEpisodeActivity.class);
				i.putExtra("targetId",(String)params.get("targetId"));
				i.putExtra("catName",""+path);
				i.putExtra("channelName",""+path);

				if(isChannel) {
					i.putExtra("isChannel", true);
					i.putExtra("channelId",""+id);
				} else
				if(isCat) {
					i.putExtra("isCat", true);
					i.putExtra("catId",""+id);
				}

				boolean isFilter = false;
				if(params.containsKey("group")) {
					isFilter = true;
					i.putExtra("isEditorial", true);
					EditorialGroup g = (EditorialGroup)params.getSerializable("group");
					// Episode items pass editorial_group_id as editorialId, as programme items
					// do.
					i.putExtra("editorialId", g.editorial_group_id);
					i.putExtra("editorialName", g.editorial_label);
				} else {
					i.putExtra("isFilter", true);
				}

				// The label is chosen exactly as for programme items, with "epi" as the first
				// argument.
				if(isCat && isFilter)
					TrackingManager.startTrackButton(act,"epi", "cated", "", (String)params.get("targetId"));
				else if(isChannel && isFilter)
					TrackingManager.startTrackButton(act,"epi", "ched", "", (String)params.get("targetId"));
				else if(isCat)
					TrackingManager.startTrackButton(act,"epi", "cat", "", (String)params.get("targetId"));
				else
					TrackingManager.startTrackButton(act,"epi", "ch", "", (String)params.get("targetId"));
				act.startActivity(i);
			}
		}
	}
}
