// Stand-in for AMap's search SDK (com.amap.api.services): the route computations behind RouteSearch.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ZhuhaiData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Walk, ride and drive routes run along two straight legs (east-west, then north-south, or the
 * other way round), each named after the nearest road of its direction, with a short final
 * approach. Bus plans ride one line direction from a station near the start to a later station
 * near the end. Distances are haversine metres; durations follow a speed per mode (bus: speed
 * plus a stop time per station reached).
 */
final class RoutePlanner {
    static final double WALK_SPEED = 1.2;
    static final double RIDE_SPEED = 4;
    static final double DRIVE_SPEED = 10;
    static final double BUS_SPEED = 6;
    /** Seconds the bus spends at each station it reaches. */
    static final long STOP_TIME = 30;
    /** Seconds of waiting for the bus, counted only when comparing a plan with walking. */
    static final long BUS_WAIT = 300;
    /** How far a boarding or alighting station may lie from the start or end, in metres. */
    static final double STATION_REACH = 1000;
    static final int MAX_BUS_PLANS = 5;
    /** Shorter legs are not steps of their own. */
    private static final double MIN_LEG = 5;
    private static final double ROAD_REACH = 800;
    private static final double POINT_SPACING = 250;

    private RoutePlanner() {
    }

    /** A straight stretch of a route. */
    private static final class Segment {
        final String action;
        final String road;
        final String direction;
        final double distance;
        final boolean arrival;
        final List<LatLonPoint> points = new ArrayList<LatLonPoint>();

        Segment(LatLonPoint from, LatLonPoint to, String action, String road, boolean arrival) {
            this.action = action;
            this.road = road;
            this.direction = direction(from, to);
            this.distance = ZhuhaiData.distance(from, to);
            this.arrival = arrival;
            int n = Math.max(1, (int) Math.ceil(distance / POINT_SPACING));
            for (int k = 0; k <= n; k++) {
                points.add(between(from, to, (double) k / n));
            }
        }
    }

    static WalkRouteResult walk(LatLonPoint from, LatLonPoint to) {
        List<WalkPath> paths = new ArrayList<WalkPath>();
        paths.add(walkPath(from, to));
        return new WalkRouteResult(from, to, paths);
    }

    static RideRouteResult ride(LatLonPoint from, LatLonPoint to) {
        List<Segment> course = course(from, to);
        List<RideStep> steps = new ArrayList<RideStep>();
        for (int i = 0; i < course.size(); i++) {
            Segment s = course.get(i);
            steps.add(new RideStep(s.action, instruction(s, i, "骑行"), s.points));
        }
        double distance = length(course);
        List<RidePath> paths = new ArrayList<RidePath>();
        paths.add(new RidePath(steps, (float) distance, Math.round(distance / RIDE_SPEED)));
        return new RideRouteResult(from, to, paths);
    }

    /** Both two-leg courses when they differ, shortest first; the first is the fastest. */
    static DriveRouteResult drive(LatLonPoint from, LatLonPoint to) {
        List<List<Segment>> courses = new ArrayList<List<Segment>>();
        courses.add(segments(from, to, true));
        LatLonPoint corner = new LatLonPoint(from.getLatitude(), to.getLongitude());
        if (ZhuhaiData.distance(from, corner) >= MIN_LEG && ZhuhaiData.distance(corner, to) >= MIN_LEG) {
            courses.add(segments(from, to, false));
        }
        Collections.sort(courses, new Comparator<List<Segment>>() {
            @Override
            public int compare(List<Segment> a, List<Segment> b) {
                return Double.compare(length(a), length(b));
            }
        });
        List<DrivePath> paths = new ArrayList<DrivePath>();
        for (List<Segment> course : courses) {
            List<DriveStep> steps = new ArrayList<DriveStep>();
            for (int i = 0; i < course.size(); i++) {
                Segment s = course.get(i);
                steps.add(new DriveStep(s.action, instruction(s, i, "行驶"), s.points));
            }
            double distance = length(course);
            paths.add(new DrivePath(steps, (float) distance, Math.round(distance / DRIVE_SPEED),
                    paths.isEmpty() ? "时间最短" : "备选方案"));
        }
        return new DriveRouteResult(from, to, paths);
    }

    /**
     * For each line direction with a station within STATION_REACH of the start and a later one
     * within STATION_REACH of the end, the fastest such ride with its walks; only plans that,
     * with BUS_WAIT added, beat walking all the way; fastest first, at most MAX_BUS_PLANS.
     */
    static BusRouteResult bus(LatLonPoint from, LatLonPoint to, String city) {
        ZhuhaiData data = ZhuhaiData.get();
        List<BusPath> plans = new ArrayList<BusPath>();
        if (data.inCity(city)) {
            double walkAllTheWay = length(course(from, to)) / WALK_SPEED;
            for (ZhuhaiData.Line line : data.lines) {
                BusPath best = null;
                for (int i = 0; i < line.stations.size(); i++) {
                    if (ZhuhaiData.distance(from, line.stations.get(i).point()) > STATION_REACH) {
                        continue;
                    }
                    for (int j = i + 1; j < line.stations.size(); j++) {
                        if (ZhuhaiData.distance(to, line.stations.get(j).point()) > STATION_REACH) {
                            continue;
                        }
                        BusPath plan = busPath(line, i, j, from, to);
                        if (best == null || plan.getDuration() < best.getDuration()) {
                            best = plan;
                        }
                    }
                }
                if (best != null && best.getDuration() + BUS_WAIT < walkAllTheWay) {
                    plans.add(best);
                }
            }
        }
        Collections.sort(plans, new Comparator<BusPath>() {
            @Override
            public int compare(BusPath a, BusPath b) {
                return Long.compare(a.getDuration(), b.getDuration());
            }
        });
        return new BusRouteResult(from, to, new ArrayList<BusPath>(plans.subList(0, Math.min(MAX_BUS_PLANS, plans.size()))));
    }

    private static BusPath busPath(ZhuhaiData.Line line, int from, int to, LatLonPoint start, LatLonPoint end) {
        double rideDistance = 0;
        for (int k = from; k < to; k++) {
            rideDistance += ZhuhaiData.distance(line.stations.get(k).point(), line.stations.get(k + 1).point());
        }
        long rideDuration = Math.round(rideDistance / BUS_SPEED) + STOP_TIME * (to - from);
        RouteBusLineItem ride = new RouteBusLineItem(line, from, to, (float) rideDistance, rideDuration);
        RouteBusWalkItem walkThere = walkItem(start, line.stations.get(from).point());
        RouteBusWalkItem walkOn = walkItem(line.stations.get(to).point(), end);

        List<BusStep> steps = new ArrayList<BusStep>();
        steps.add(new BusStep(walkThere, ride));
        if (walkOn != null) {
            steps.add(new BusStep(walkOn, null));
        }
        float walkDistance = 0;
        long duration = rideDuration;
        for (RouteBusWalkItem walk : new RouteBusWalkItem[]{walkThere, walkOn}) {
            if (walk != null) {
                walkDistance += walk.getDistance();
                duration += walk.getDuration();
            }
        }
        return new BusPath(steps, (float) (walkDistance + rideDistance), duration, walkDistance);
    }

    /** Null when the two points are next to each other. */
    private static RouteBusWalkItem walkItem(LatLonPoint from, LatLonPoint to) {
        if (ZhuhaiData.distance(from, to) < MIN_LEG) {
            return null;
        }
        WalkPath path = walkPath(from, to);
        return new RouteBusWalkItem(from, to, path.getSteps(), path.getDistance(), path.getDuration());
    }

    private static WalkPath walkPath(LatLonPoint from, LatLonPoint to) {
        List<Segment> course = course(from, to);
        List<WalkStep> steps = new ArrayList<WalkStep>();
        for (int i = 0; i < course.size(); i++) {
            Segment s = course.get(i);
            steps.add(new WalkStep(s.action, instruction(s, i, "步行"), s.points));
        }
        double distance = length(course);
        return new WalkPath(steps, (float) distance, Math.round(distance / WALK_SPEED));
    }

    /** The shorter of the two two-leg courses. */
    private static List<Segment> course(LatLonPoint from, LatLonPoint to) {
        List<Segment> eastWestFirst = segments(from, to, true);
        List<Segment> northSouthFirst = segments(from, to, false);
        return length(northSouthFirst) < length(eastWestFirst) ? northSouthFirst : eastWestFirst;
    }

    private static List<Segment> segments(LatLonPoint from, LatLonPoint to, boolean eastWestFirst) {
        List<LatLonPoint> turns = new ArrayList<LatLonPoint>();
        turns.add(from);
        LatLonPoint corner = eastWestFirst
                ? new LatLonPoint(from.getLatitude(), to.getLongitude())
                : new LatLonPoint(to.getLatitude(), from.getLongitude());
        if (ZhuhaiData.distance(from, corner) >= MIN_LEG && ZhuhaiData.distance(corner, to) >= MIN_LEG) {
            turns.add(corner);
        }
        LatLonPoint last = turns.get(turns.size() - 1);
        double lastLength = ZhuhaiData.distance(last, to);
        boolean approach = lastLength >= 10 * MIN_LEG;
        if (approach) {
            double approachLength = Math.min(100, lastLength * 0.2);
            turns.add(between(last, to, (lastLength - approachLength) / lastLength));
        }
        turns.add(to);

        List<Segment> segments = new ArrayList<Segment>();
        for (int i = 0; i + 1 < turns.size(); i++) {
            LatLonPoint a = turns.get(i);
            LatLonPoint b = turns.get(i + 1);
            boolean arrival = approach && i + 2 == turns.size();
            String action = i == 0 || arrival ? "直行" : turn(turns.get(i - 1), a, b);
            String road = arrival ? segments.get(i - 1).road : road(a, b);
            segments.add(new Segment(a, b, action, road, arrival));
        }
        return segments;
    }

    private static double length(List<Segment> segments) {
        double length = 0;
        for (Segment s : segments) {
            length += s.distance;
        }
        return length;
    }

    private static String instruction(Segment s, int index, String verb) {
        if (s.distance < MIN_LEG) {
            return "到达终点";
        }
        String length = s.distance < 1000
                ? Math.round(s.distance) + "米"
                : String.format(Locale.ROOT, "%.1f公里", s.distance / 1000);
        if (s.arrival) {
            return "继续" + verb + length + "到达终点";
        }
        if (index == 0) {
            return (s.road.isEmpty() ? "" : "沿" + s.road) + "向" + s.direction + verb + length;
        }
        return s.action + (s.road.isEmpty() ? "" : "进入" + s.road) + "，向" + s.direction + verb + length;
    }

    /** East and north in metres-like units, for comparing directions. */
    private static double east(LatLonPoint a, LatLonPoint b) {
        return (b.getLongitude() - a.getLongitude()) * Math.cos(Math.toRadians(a.getLatitude()));
    }

    private static double north(LatLonPoint a, LatLonPoint b) {
        return b.getLatitude() - a.getLatitude();
    }

    private static String direction(LatLonPoint a, LatLonPoint b) {
        double x = east(a, b);
        double y = north(a, b);
        if (Math.abs(x) >= Math.abs(y)) {
            return x >= 0 ? "东" : "西";
        }
        return y >= 0 ? "北" : "南";
    }

    /** The turn at b coming from a and going to c. */
    private static String turn(LatLonPoint a, LatLonPoint b, LatLonPoint c) {
        double cross = east(a, b) * north(b, c) - north(a, b) * east(b, c);
        double scale = Math.hypot(east(a, b), north(a, b)) * Math.hypot(east(b, c), north(b, c));
        if (Math.abs(cross) <= 0.2 * scale) {
            return "直行";
        }
        return cross > 0 ? "左转" : "右转";
    }

    /** The nearest road running the way a to b runs, within ROAD_REACH of the stretch's middle; "" if none. */
    private static String road(LatLonPoint a, LatLonPoint b) {
        boolean northSouth = Math.abs(north(a, b)) > Math.abs(east(a, b));
        LatLonPoint middle = between(a, b, 0.5);
        String name = "";
        double best = ROAD_REACH;
        for (ZhuhaiData.Road road : ZhuhaiData.get().roads) {
            double d = road.distanceTo(middle.getLatitude(), middle.getLongitude());
            if (road.northSouth == northSouth && d <= best) {
                name = road.name;
                best = d;
            }
        }
        return name;
    }

    private static LatLonPoint between(LatLonPoint a, LatLonPoint b, double fraction) {
        return new LatLonPoint(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * fraction,
                a.getLongitude() + (b.getLongitude() - a.getLongitude()) * fraction);
    }
}
