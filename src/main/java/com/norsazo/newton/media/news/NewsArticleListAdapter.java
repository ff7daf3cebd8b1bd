/*
 * Binds news articles to list rows, each showing a thumbnail and the article title. The thumbnail
 * URL comes from the shared repository and is fetched asynchronously by Picasso over a placeholder
 * image. Rows handed back by the list are reused rather than inflated again.
 */
package com.norsazo.newton.media.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsazo.newton.R;
import com.squareup.picasso.Picasso;

import java.util.List;

//------------------------------------------------------------------------------------------------
// Internal Classes
//------------------------------------------------------------------------------------------------

class NewsArticleListAdapter extends ArrayAdapter<NewsArticle> {

    //------------------------------------------------------------------------------------------------
    // Variables
    //------------------------------------------------------------------------------------------------

    private final NewsRepository newsRepo;

    //------------------------------------------------------------------------------------------------
    // Constructors
    //------------------------------------------------------------------------------------------------

    public NewsArticleListAdapter(Context context, List<NewsArticle> articles, NewsRepository newsRepository) {
        // Layout resource 0 is never used, because getView inflates its own row layout.
        super(context, 0, articles);
        newsRepo = newsRepository;
    }

    //------------------------------------------------------------------------------------------------
    // Overrides
    //------------------------------------------------------------------------------------------------

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Check if an existing view is being reused, otherwise inflate the view.
        if (convertView == null) {
            convertView = getLayoutInflater(getContext()).inflate(R.layout.list_news_article_item, parent, false);
        }

        // Lookup the views for population
        ImageView thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        NewsArticle article = getItem(position);
        // The placeholder is set first because a reused row still shows the previous article's
        // image until Picasso delivers the new one.
        thumbnail.setImageResource(R.drawable.news_placeholder);
        String thumbnailPath = newsRepo.getThumbnailUrlString(article);
        // Picasso cancels any earlier request aimed at this ImageView, so a quickly reused row
        // does not end up with an older article's thumbnail.
        Picasso.with(getContext()).load(thumbnailPath).into(thumbnail);
        // getTitle falls back to the title-cased subject when the title is empty.
        name.setText(article.getTitle());
        return convertView;
    }

    //------------------------------------------------------------------------------------------------
    // Non-Public Methods
    //------------------------------------------------------------------------------------------------

    private LayoutInflater getLayoutInflater(Context context) {
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

}
