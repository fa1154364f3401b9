/*
 * Handles the Retrofit reply to a single VOD info request and shows a summary of that movie on the
 * home page. onResponse turns the reply's info into display strings for genre, release date,
 * duration and a randomly chosen backdrop URL. Each field falls back to an empty string when it is
 * null or fails. The result goes to HomeFragment.loadTopPicksMovieInfo, but only when the
 * ViewPager2's current page in the activity's adapter is a HomeFragment. onFailure sends the movie
 * name with four empty strings instead.
 */
package com.lanletor.gxmaxtvboxapp.activity

import com.lanletor.gxmaxtvboxapp.callback.VodInfoCallback
import com.lanletor.gxmaxtvboxapp.fragment.HomeFragment

import java.util.ArrayList
import java.util.Random

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FetchMovieInfoCallback(
    private val isStreamBlocked: Boolean,
    private val activity: DashboardTVActivity,
    private val movieName: String
) : Callback<VodInfoCallback?> {
    override fun onResponse(call: Call<VodInfoCallback?>, response: Response<VodInfoCallback?>) {
        // An unsuccessful response, a null body or null info updates nothing, whereas a network
        // failure still clears the fragment's fields through onFailure.
        if (response.isSuccessful && response.body() != null) {

            try {

                val info = response.body()?.info
                if(info!=null){

                    // The list starts empty, so when backdropPath is null the backdrop URL ends up
                    // as an empty string.
                    var backdropUrls:ArrayList<String?> = arrayListOf()
                    val totalSec = try {
                        // A null duration becomes 0, which is later shown as "0m".
                        info.durationSec ?: 0
                    } catch (e: Exception) {
                        0
                    }

                    // For example, 5430 seconds gives hours = 1 and minutes = round(1830 / 60) =
                    // round(30.5) = 31, shown as "1h 31m". Under one hour only the minutes are
                    // shown.
                    val movieDurationCorrected = try {
                        val totalSecFloat = totalSec.toFloat()
                        val hours = (totalSecFloat / 3600.0f).toInt()
                        val minutes = Math.round(totalSecFloat % 3600.0f / 60.0f)
                        if (hours == 0) "${minutes}m" else "${hours}h ${minutes}m"
                    } catch (e: Exception) {
                        "$totalSec"
                    }

                    val director = try {
                      info.director ?: ""
                    } catch (e: Exception) {
                        ""
                    }

                    val cast = try {
                        info.cast ?: ""
                    } catch (e: Exception) {
                        ""
                    }

                    val releaseDate = try {
                            info.releasedate ?: ""
                    } catch (e: Exception) {
                        ""
                    }
                    // A non-empty value gets a "  | " separator so it can sit before the next
                    // field, for example "2020" becomes "2020  | ". An empty value stays empty.
                    val releaseDateCorrected  = if (releaseDate.isNotEmpty() && releaseDate != "" && releaseDate != " ") "$releaseDate  | " else releaseDate
                    val rating = try {
                        info.rating ?: ""
                    } catch (e: Exception) {
                        ""
                    }
                    val description = try {
                        info.plot ?: ""
                    } catch (e: Exception) {
                        ""
                    }
                    val genre = try {
                        info.genre ?: ""
                    } catch (e: Exception) {
                        ""
                    }
                    val genreCorrected  = if (genre.isNotEmpty() && genre != "" && genre != " ") "$genre  | " else genre
                    val backdropUrl = try {
                        // A blocked stream never gets a backdrop, whatever the reply contains.
                        if(isStreamBlocked){
                            ""
                        }else{
                            if(info.backdropPath!=null){
                                // If backdropPath is not an ArrayList at runtime, this cast throws
                                // ClassCastException, and the outer catch turns it into an empty
                                // URL.
                                backdropUrls = info.backdropPath as ArrayList<String?>
                            }
                            try {
                               if(backdropUrls.size>0){
                                    // A new random index is chosen on every reply, so the same
                                    // movie can show a different backdrop each time. A null entry
                                    // makes !! throw, which gives "".
                                    backdropUrls[Random().nextInt(backdropUrls.size)]!!
                                }else{
                                    ""
                                }
                            }catch (e:java.lang.Exception){
                                ""
                            }
                        }
                    } catch (e: Exception) {
                        ""
                    }

                    // The !! on currentItem throws if binding is null, and the surrounding catch
                    // then returns without updating anything.
                    if (activity.myAdapter?.getItem(activity.binding?.viewPager2?.currentItem!!) is HomeFragment) {
                        val currFragment =
                            activity.myAdapter?.getItem(activity.binding?.viewPager2?.currentItem!!) as HomeFragment

                        currFragment.loadTopPicksMovieInfo(
                            movieName,
                            genreCorrected,
                            releaseDateCorrected,
                            movieDurationCorrected,
                            backdropUrl
                        )
                    }
                }

            } catch (e: Exception) {
                return
            }
        }
    }

    override fun onFailure(call: Call<VodInfoCallback?>, t: Throwable) {
        // The page is checked again here because the user may have moved off the home page while
        // the request was running.
        if (activity.myAdapter?.getItem(activity.binding?.viewPager2?.currentItem!!) is HomeFragment) {
            val currFragment =
                activity.myAdapter?.getItem(activity.binding?.viewPager2?.currentItem!!) as HomeFragment
            currFragment.loadTopPicksMovieInfo(
                movieName,
                "",
                "",
                "",
                ""
            )
        }
    }
}
